/*
 * Wraps one date. The day list posts it with a null date after notes are saved.
 */
package com.talnezo.professional.ui.main.model;

public class AppointmentDay {

    private final org.threeten.bp.LocalDate date;

    public AppointmentDay(org.threeten.bp.LocalDate date) {
        this.date = date;
    }

    public org.threeten.bp.LocalDate getDate() {
        return date;
    }
}
