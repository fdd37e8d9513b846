/*
 * Builds the body for changing an appointment: an appointments resource with its id, attributes
 * made from the start time, notes and skip flag, and relationships to a clientship, a service and
 * an employment. The relationship objects are created here from plain ids, with the types services
 * and employments set by hand, and then handed to AppointmentUpdateResource.
 */
package com.talnezo.professional.api.model;

import com.talnezo.data.api.resources.appointment.model.AppointmentRequest;

public class AppointmentUpdateRequest {
    public AppointmentUpdateResource data;

    public AppointmentUpdateRequest() {}

    public AppointmentUpdateRequest(String id, String startsAt, String endsAt, String clientshipID, String serviceID, String employmentID, long duration, String notes, boolean skip) {
        AppointmentRequest.ClientshipResource clientshipResource = new AppointmentRequest.ClientshipResource(clientshipID);
        ResourceIdentifier employmentResource = new ResourceIdentifier(employmentID, "employments");
        // A null serviceID or employmentID still gives an identifier that carries its type, with a
        // null id.
        ResourceIdentifier serviceResource = new ResourceIdentifier(serviceID, "services");
        AppointmentRequest.AppointmentAttributes attr = new AppointmentRequest.AppointmentAttributes(startsAt, notes, skip);
        data = new AppointmentUpdateResource(id, attr, clientshipResource, serviceResource, employmentResource);
    }

    public static class AppointmentUpdateResource extends ResourceIdentifier {
        public AppointmentRequest.AppointmentAttributes attributes;
        public AppointmentRequest.ClientshipRelationships relationships;

        public AppointmentUpdateResource() {}

        public AppointmentUpdateResource(String id, AppointmentRequest.AppointmentAttributes attr, AppointmentRequest.ClientshipResource clientship, ResourceIdentifier service, ResourceIdentifier employment) {
            this.id = id;
            this.type = "appointments";
            this.attributes = attr;
            // The argument order clientship, service, employment must match the parameter order of
            // the ClientshipRelationships constructor.
            relationships = new AppointmentRequest.ClientshipRelationships(clientship, service,employment);
        }
    }
}
