/*
 * Wraps a single final int value that is fixed at construction.
 */
package com.talnezo.ui.business.date.event;

public class IntHolder {

    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
