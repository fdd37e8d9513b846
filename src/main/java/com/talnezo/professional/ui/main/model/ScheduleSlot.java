/*
 * Holds a blocked-date flag and a duration. The one-argument constructor sets the duration to -2,
 * and only the duration has a getter.
 */
package com.talnezo.professional.ui.main.model;

public class ScheduleSlot {

    private boolean blockDate;
    private long duration;

    public ScheduleSlot(boolean blockDate) {
        this.blockDate = blockDate;
        duration = -2;
    }

    public ScheduleSlot(boolean blockDate, long duration) {
        this.blockDate = blockDate;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
