/*
 * Event type with no fields; AppointmentFragment declares a subscriber for it.
 */
package com.talnezo.ui.menu.schedule.event;

public class GeofenceAppointmentEvent {
}
