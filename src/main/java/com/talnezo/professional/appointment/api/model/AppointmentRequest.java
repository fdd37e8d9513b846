/*
 * Builds the JSON body for creating an appointment, nested as data, with type "appointments",
 * attributes and an employment relationship. The public constructor hands its arguments to init,
 * which makes the attributes and the employment identifier and wraps both in one
 * AppointmentRequestResource. The no-argument constructors create empty objects that a JSON
 * library can fill field by field.
 */
package com.talnezo.professional.appointment.api.model;

import com.google.gson.annotations.SerializedName;
import com.talnezo.professional.api.model.ResourceIdentifier;
import com.squareup.moshi.Json;

public class AppointmentRequest {
    public AppointmentRequestResource data;

    public AppointmentRequest(){}

    public AppointmentRequest(
            String startsAt, String endsAt, String employmentsID,
            long duration, String notes, boolean skip) {
        init(startsAt, endsAt, employmentsID, duration, notes, skip);
    }

    /**
     * Builds the tree from the inside out, because the resource constructor needs finished
     * attributes and the employment identifier.
     */
    private void init(
            String startsAt, String endsAt, String employmentsID,
            long duration, String notes, boolean skip) {
        AppointmentRequestAttributes attr =
                new AppointmentRequestAttributes(startsAt, endsAt, duration, notes, skip);
        ResourceIdentifier employmentIdResource = new ResourceIdentifier(employmentsID, "employments");
        data = new AppointmentRequestResource(attr, employmentIdResource);
    }

    public static class AppointmentRequestResource extends ResourceIdentifier {
        public AppointmentRequestAttributes attributes;
        public AppointmentRelationships relationships;

        public AppointmentRequestResource() {}

        public AppointmentRequestResource(
                AppointmentRequestAttributes attr,
                ResourceIdentifier employmentIdResource) {
            // Only the type is set here; this constructor assigns no id to the new appointment.
            type = "appointments";
            attributes = attr;
            relationships = new AppointmentRelationships(employmentIdResource);
        }
    }

    public static class AppointmentRequestAttributes {
        /**
         * Each key is annotated for both Gson and Moshi, so both libraries write the same
         * snake_case names. The duration field has no annotation and is written as "duration".
         */
        @SerializedName("starts_at")
        @Json(name = "starts_at")
        public String startsAt;
        @SerializedName("ends_at")
        @Json(name = "ends_at")
        public String endsAt;
        public long duration;
        @SerializedName("manager_notes")
        @Json(name = "manager_notes")
        public String notes;
        @SerializedName("skip_availability_check")
        @Json(name = "skip_availability_check")
        public Boolean skipAvailabilityCheck;

        public AppointmentRequestAttributes(){}

        public AppointmentRequestAttributes(
                String startsAt, String endsAt, long duration, String notes, boolean skip) {
            this.startsAt = startsAt;
            this.endsAt = endsAt;
            this.duration = duration;
            this.notes = notes;
            this.skipAvailabilityCheck = skip;
        }
    }

    public static class AppointmentRelationships {
        public AppointmentRequestData employment;

        public AppointmentRelationships(){}

        public AppointmentRelationships(ResourceIdentifier resource) {
            employment = new AppointmentRequestData(resource);
        }
    }

    /**
     * Puts the employment identifier under its own "data" key, as relationships.employment.data.
     */
    public static class AppointmentRequestData {
        public ResourceIdentifier data;

        public AppointmentRequestData(){}

        public AppointmentRequestData(ResourceIdentifier resource) {
            data = resource;
        }
    }

}
