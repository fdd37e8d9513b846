package com.talnezo.ui.event;

import android.support.annotation.StringRes;

/**
 * Text given either as a string resource or as plain text.
 */
public class TextSource {
    @StringRes
    private int resId;

    private String text;

    /**
     * Each constructor sets one field; the other stays 0 or null.
     */
    public TextSource(int resId) {
        this.resId = resId;
    }

    public TextSource(String text) {
        this.text = text;
    }

    @StringRes
    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }
}
