/*
 * Maps the server's reply to an appointment list query. The data field holds one resource per
 * appointment, with its attributes and the ids of its service and clientship, and included holds
 * service records. The nested types mirror those of AppointmentDetailResponse field for field but
 * are separate classes, so a change to the JSON shape has to be made in both. Gson and Moshi key
 * names sit side by side on each renamed field.
 */
package com.talnezo.professional.api.model;

import com.talnezo.data.api.appointment.ServiceList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class AppointmentsResponse {
    public List<AppointmentResource> data;
    public List<IncludedResource> included;

    public static class AppointmentResource extends ResourceIdentifier {
        public AppointmentAttributes attributes;
        /**
         * The JSON key is relationships, taken from the field name; the type describes the service
         * and clientship links inside it.
         */
        public AppointmentIncluded relationships;
    }

    public static class AppointmentIncluded {
        public ServiceRelationship service;
        public ClientshipRelationship clientship;
    }

    public static class AppointmentAttributes {
        @SerializedName("aasm_state")
        @Json(name = "aasm_state")
        public String state;
        public String text;
        @SerializedName("starts_at")
        @Json(name = "starts_at")
        public String startAt;
        @SerializedName("ends_at")
        @Json(name = "ends_at")
        public String endsAt;
        public float duration;
        @SerializedName("service_name")
        @Json(name = "service_name")
        public String serviceName;
        public boolean paid;
        public boolean blocked;
        @SerializedName("client_name")
        @Json(name = "client_name")
        public String clientName;
        @SerializedName("manager_notes")
        @Json(name = "manager_notes")
        public String notesManager;
        @SerializedName("client_notes")
        @Json(name = "client_notes")
        public String notesClient;
    }

    public static class ServiceRelationship {
        public ResourceIdentifier data;
    }

    public static class ClientshipRelationship {
        public ResourceIdentifier data;
    }

    public static class IncludedResource extends ResourceIdentifier {
        /**
         * Attributes are always read as a service record, whatever the entry's type value is.
         */
        public ServiceResource attributes;
    }

    public static class ServiceResource extends UserProfile {
        public String slug;
        public String description;
        public int duration;
        public float price;

        @SerializedName("price_range")
        @Json(name = "price_range")
        public ServiceList.ServiceAttributes.PriceRange priceRange;
        @SerializedName("bitmask_values")
        @Json(name = "bitmask_values")
        public ServiceList.ServiceBitmaskValues bitmaskValues;
        @SerializedName("has_valid_offer")
        @Json(name = "has_valid_offer")
        public boolean hasOffer;

        /**
         * Repacks the current fields, including name from UserProfile, into a new
         * ServiceList.ServiceAttributes; the argument order follows that constructor's positions.
         */
        public ServiceList.ServiceAttributes getServiceAttr() {
            return new ServiceList.ServiceAttributes(
                    this.name,
                    this.slug,
                    this.description,
                    this.duration,
                    this.price,
                    this.priceRange,
                    this.bitmaskValues,
                    this.hasOffer
            );
        }
    }
}
