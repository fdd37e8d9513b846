/*
 * Wraps one Service given at construction and returns it from getService.
 */
package com.talnezo.professional.ui.appointment.model;

import com.talnezo.data.model.Service;

public class ServiceHolder {

	private Service service;

	public ServiceHolder(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}
}
