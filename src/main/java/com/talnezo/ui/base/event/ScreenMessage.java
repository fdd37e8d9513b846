package com.talnezo.ui.base.event;

import android.support.annotation.StringRes;

/**
 * A message shown full screen by ScreenMsgActivity; type "success" shows the ok icon, any other
 * the error icon. Either message or messageRes is set.
 */
public class ScreenMessage {

    private final String type;
    private String message;
    @StringRes
    private int messageRes;

    public ScreenMessage(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public ScreenMessage(String type, @StringRes int messageRes) {
        this.type = type;
        this.messageRes = messageRes;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @StringRes
    public int getMessageRes() {
        return messageRes;
    }
}
