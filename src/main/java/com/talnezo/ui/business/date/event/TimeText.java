/*
 * Wraps one time text string, set at construction and read through getText.
 */
package com.talnezo.ui.business.date.event;

public class TimeText {

    private String text;

    public TimeText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
