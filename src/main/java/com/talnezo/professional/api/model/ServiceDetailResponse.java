/*
 * Maps a reply whose data is an availability resource and whose included entries each carry
 * working-hours attributes, with their own id and type fields.
 */
package com.talnezo.professional.api.model;

import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.api.appointment.WorkingHoursList;

import java.util.List;

public class ServiceDetailResponse {
    public AppointmentAvailability.AvailabilityResource data;
    public List<ServiceDetailResource> included;

    public static class ServiceDetailResource {
        public String id;
        public String type;
        public WorkingHoursList.WorkingHours attributes;
    }
}
