/*
 * Command carrying an appointment id; the no-argument constructor leaves the id null.
 */
package com.talnezo.ui.menu.schedule.event;

public class AppointmentIdCmd {
	private String appointmentId;

	public AppointmentIdCmd(String id) {
		this.appointmentId = id;
	}

	public AppointmentIdCmd() {
	}

	public String getAppointmentId() {
		return appointmentId;
	}
}
