/*
 * Holds one availability boolean, fixed at construction and read through getAvailable.
 */
package com.talnezo.professional.ui.main.model;

public class AvailabilityFlag {

    private boolean available;

    public AvailabilityFlag(boolean available) {
        this.available = available;
    }

    public boolean getAvailable() {
        return available;
    }
}
