package com.talnezo.ui.business.date.event;

/**
 * Posted by the calendar when a time is picked. The date-time is in ISO local form
 * (yyyy-MM-ddTHH:mm). The professional id is set only when the slot belongs to one professional,
 * and is null otherwise.
 */
public class DateTimeSelectedEvent {

    private final String dateTime;
    private final String professionalId;

    public DateTimeSelectedEvent(String dateTime) {
        this(dateTime, null);
    }

    public DateTimeSelectedEvent(String dateTime, String professionalId) {
        this.dateTime = dateTime;
        this.professionalId = professionalId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getProfessionalId() {
        return professionalId;
    }
}
