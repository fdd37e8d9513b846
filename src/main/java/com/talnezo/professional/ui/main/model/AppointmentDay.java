package com.talnezo.professional.ui.main.model;

/**
 * The date may be null; the adapter posts one with a null date after notes are saved.
 */
public class AppointmentDay {

    private final org.threeten.bp.e date;

    public AppointmentDay(org.threeten.bp.e date) {
        this.date = date;
    }

    public org.threeten.bp.e getDate() {
        return date;
    }
}
