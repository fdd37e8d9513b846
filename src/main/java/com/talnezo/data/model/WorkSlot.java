package com.talnezo.data.model;

import org.threeten.bp.LocalTime;

/**
 * One working shift of a professional: the ISO day of week (Monday = 1 to Sunday = 7) and the
 * start and end times as the server sends them ("09:00").
 */
public class WorkSlot {
    public final int dayOfWeek;
    public final String start;
    public final String end;

    public WorkSlot(int dayOfWeek, String start, String end) {
        this.dayOfWeek = dayOfWeek;
        this.start = start;
        this.end = end;
    }

    public LocalTime getStartDateTime() {
        return LocalTime.parse(start);
    }

    public LocalTime getEndDateTime() {
        return LocalTime.parse(end);
    }
}
