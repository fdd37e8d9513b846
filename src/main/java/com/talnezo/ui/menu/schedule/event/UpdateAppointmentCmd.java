/*
 * Command that AppointmentViewHolder posts when a lease has expired; AppointmentFragment passes
 * its id on to the presenter.
 */
package com.talnezo.ui.menu.schedule.event;

/**
 * Abstraction to trigger an appointment update
 */
public class UpdateAppointmentCmd {
	private String appointmentId;

	public UpdateAppointmentCmd(String id) {
		this.appointmentId = id;
	}

	public UpdateAppointmentCmd() {
	}

	public String getAppointmentId() {
		return appointmentId;
	}
}
