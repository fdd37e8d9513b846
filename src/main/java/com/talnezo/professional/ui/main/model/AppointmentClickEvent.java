/*
 * Carries an appointment's id and its start date. The day list posts it when a row is clicked, and
 * the dashboard activity uses it to open that appointment. No setters exist.
 */
package com.talnezo.professional.ui.main.model;

public class AppointmentClickEvent {

    private String appointmentId;
    private org.threeten.bp.LocalDate startTime;

    public AppointmentClickEvent(String appointmentId, org.threeten.bp.LocalDate startTime) {
        this.appointmentId = appointmentId;
        this.startTime = startTime;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public org.threeten.bp.LocalDate getStartTime() {
        return startTime;
    }
}
