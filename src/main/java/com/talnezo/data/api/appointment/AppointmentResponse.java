package com.talnezo.data.api.appointment;

import com.talnezo.data.api.booking.details.model.AppointmentDetails;

import java.util.List;

/**
 * Primary appointment in data; related records side-loaded in included.
 */
public class AppointmentResponse {
  public AppointmentDetails.AppointmentData data;
  public List<AppointmentDetails.IncludedData> included;
}
