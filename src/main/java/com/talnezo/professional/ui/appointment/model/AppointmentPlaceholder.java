/*
 * Holds no state and has only a public no-argument constructor.
 */
package com.talnezo.professional.ui.appointment.model;

public class AppointmentPlaceholder {

  public AppointmentPlaceholder() {
  }
}
