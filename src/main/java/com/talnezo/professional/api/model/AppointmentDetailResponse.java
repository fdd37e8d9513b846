/*
 * Maps the server's reply for a single appointment. The data field holds the appointment resource,
 * with its attributes and the identifiers of its related service and clientship, and included
 * holds service records. Each renamed JSON key is given twice, once for Gson and once for Moshi,
 * so either library can read these classes. Included entries carry service fields on top of the
 * inherited profile fields, and getServiceAttr repacks them into the shared
 * ServiceList.ServiceAttributes type.
 */
package com.talnezo.professional.api.model;

import com.talnezo.data.api.appointment.ServiceList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class AppointmentDetailResponse {
    public AppointmentDetailResource data;
    public List<IncludedAppointment> included;

    public static class AppointmentDetailResource extends ResourceIdentifier {
        public AppointmentDetailAttributes attributes;
        public AppointmentDetailRelationships relationships;
    }

    /**
     * Each relationship holds only the id and type of the linked record, not its fields; the
     * service fields are read from the entries of the included list.
     */
    public static class AppointmentDetailRelationships {
        public ServiceDetailRelationship service;
        public ClientshipDetailRelationship clientship;
    }

    public static class AppointmentDetailAttributes {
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
        /**
         * Duration is a float here, while the included service record reads it as an int.
         */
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

    public static class ServiceDetailRelationship {
        public ResourceIdentifier data;
    }

    public static class ClientshipDetailRelationship {
        public ResourceIdentifier data;
    }

    public static class IncludedAppointment extends ResourceIdentifier {
        /**
         * Attributes are always read as service data, whatever the entry's type value is.
         */
        public AppointmentDetailResponse.ServiceDetailResourceData attributes;
    }

    /**
     * Extends UserProfile so that the inherited name field can serve as the service's name in
     * getServiceAttr.
     */
    public static class ServiceDetailResourceData extends UserProfile {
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
         * Builds a new ServiceAttributes from the current field values on each call. The arguments
         * are passed by position, so their order must stay in step with that constructor's
         * parameter list.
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
