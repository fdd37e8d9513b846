/*
 * Wraps one name string in a final field, returned by getName.
 */
package com.talnezo.ui.business.schedule;

public class NameHolder {

    private final String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
