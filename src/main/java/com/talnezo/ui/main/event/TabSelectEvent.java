/*
 * Carries a pager position; MainDashboardFragment switches to it, or stores it until resumed.
 */
package com.talnezo.ui.main.event;

public class TabSelectEvent {
    private final int position;

    public TabSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
