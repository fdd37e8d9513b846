/*
 * Wraps one String value; HorizontalCalendar posts one on the EventBus carrying the short selected
 * date.
 */
package com.talnezo.ui.business.date.event;

public class StringHolder {

    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
