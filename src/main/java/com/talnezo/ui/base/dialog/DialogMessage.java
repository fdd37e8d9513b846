/*
 * Holds a dialog title plus either a literal message or a string resource id. Each constructor
 * sets only one of the two, so the other stays null or 0.
 */
package com.talnezo.ui.base.dialog;

import android.support.annotation.StringRes;

public class DialogMessage {

    private String message;
    private final String title;
    @StringRes
    private int messageRes;

    public DialogMessage(String title, String message) {
        this.message = message;
        this.title = title;
    }

    /**
     * With this constructor message stays null; with the String constructor messageRes stays 0.
     */
    public DialogMessage(String title, @StringRes int messageRes) {
        this.title = title;
        this.messageRes = messageRes;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    @StringRes
    public int getMessageRes() {
        return messageRes;
    }
}
