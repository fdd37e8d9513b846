/*
 * Holds the options for an appointment list query: an active flag, a Business filter, a date
 * range, a sort order and a status. The three constructors fill different subsets of these, and
 * any string field a constructor does not set stays null. filter and active cannot change after
 * construction.
 */
package com.talnezo.ui.menu.schedule.event;

import com.talnezo.data.model.Business;

/**
 * Holds the search/filter options for an appointment list
 */
public class AppointmentQuery {

	private final Business filter;
	private final boolean active;
	private String sortOrder;
	private String startDate;
	private String endDate;
	private String status;

	public AppointmentQuery(boolean active, String sortOrder, Business filter, String startDate, String endDate) {
		this.active = active;
		this.sortOrder = sortOrder;
		this.filter = filter;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Sets status but not sortOrder, the reverse of the first constructor.
	 */
	public AppointmentQuery(boolean active, Business filter, String startDate, String endDate, String status) {
		this.active = active;
		this.filter = filter;
		this.startDate = startDate;
		this.endDate = endDate;
		this.status = status;
	}

	/**
	 * Sets only active and filter, so every string getter returns null.
	 */
	public AppointmentQuery(boolean active, Business filter) {
		this.active = active;
		this.filter = filter;
	}

	public boolean isActive() {
		return active;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public Business getFilter() {
		return filter;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStatus() {
		return status;
	}
}
