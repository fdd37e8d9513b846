/*
 * Maps a reply whose data is an availability resource and whose included entries carry service
 * attributes in the shared ServiceList.ServiceAttributes form.
 */
package com.talnezo.professional.api.model;

import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.api.appointment.ServiceList;

import java.util.List;

public class ServiceResponse {
    public AppointmentAvailability.AvailabilityResource data;
    public List<ServiceIncludedResource> included;

    public static class ServiceIncludedResource {
        public String id;
        public String type;
        public ServiceList.ServiceAttributes attributes;
    }
}
