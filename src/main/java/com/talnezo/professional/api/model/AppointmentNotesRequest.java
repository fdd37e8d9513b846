/*
 * Builds the body for changing an appointment's manager notes: an appointments resource with the
 * given id, whose attributes hold the notes and an availability-check flag.
 */
package com.talnezo.professional.api.model;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class AppointmentNotesRequest {
    public AppointmentNotesResource data;

    public AppointmentNotesRequest() {}

    public AppointmentNotesRequest(String id, String notes) {
        // This convenience constructor always sets the skip flag to true.
        data = new AppointmentNotesResource(id, new AppointmentNotesAttributes(notes, true));
    }

    public static class AppointmentNotesResource extends ResourceIdentifier {
        public AppointmentNotesAttributes attributes;

        public AppointmentNotesResource() {}

        public AppointmentNotesResource(String id, AppointmentNotesAttributes attrs) {
            this.id = id;
            this.type = "appointments";
            this.attributes = attrs;
        }
    }

    public static class AppointmentNotesAttributes {
        @SerializedName("manager_notes")
        @Json(name = "manager_notes")
        public String notes;
        @SerializedName("skip_availability_check")
        @Json(name = "skip_availability_check")
        public Boolean skipAvailabilityCheck;

        public AppointmentNotesAttributes() {}

        public AppointmentNotesAttributes(String notes, boolean skip) {
            this.notes = notes;
            // The ternary yields a Boolean, so true is stored as TRUE and false as null, never as
            // FALSE.
            this.skipAvailabilityCheck = skip ? skip : null;
        }
    }
}
