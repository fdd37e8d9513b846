/*
 * Event type carrying an Appointment, read through getAppointment; only a no-argument constructor
 * is declared.
 */
package com.talnezo.ui.menu.schedule.event;

import com.talnezo.data.model.Appointment;

public class AppointmentEvent {
    private Appointment appointment;

    public AppointmentEvent() {
    }

    public Appointment getAppointment() {
        return appointment;
    }
}
