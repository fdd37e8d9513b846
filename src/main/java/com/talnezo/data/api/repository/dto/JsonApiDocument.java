/*
 * Maps a JSON:API response listing appointments. data holds the appointment resources, included
 * holds related provider resources, and meta carries the record count. Resources point to each
 * other through relationship objects whose data member holds the target's id and type, which
 * identify the matching entry in included. ProviderAttributes then turns such an entry into
 * category, service or professional attribute objects.
 */
package com.talnezo.data.api.repository.dto;

import com.talnezo.data.api.base.avatar.AvatarWrapper;
import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.api.appointment.ServiceCategoryList;
import com.talnezo.data.api.appointment.ServiceList;
import com.talnezo.data.api.business.BusinessAttributes;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class JsonApiDocument {
    public List<AppointmentResource> data;
    public List<ProviderResource> included;
    public PaginationMeta meta;

    public static class PaginationMeta {
        /**
         * Stays 0 when the response has no record_count key, because the field is a primitive int.
         */
        public @SerializedName("record_count") @Json(name = "record_count") int recordCount;
    }

    /**
     * A primary resource: attributes hold the appointment fields, and relationships point to its
     * business, service, employment and event.
     */
    public static class AppointmentResource {
        public String id;
        public String type;
        public AppointmentAttributes attributes;
        public AppointmentRelationships relationships;
    }

    /**
     * An entry of included. relationships.service_category links a provider to its category when
     * present.
     */
    public static class ProviderResource {
        public String id;
        public String type;
        public ProviderAttributes attributes;
        public ProviderRelationships relationships;

        public static class ProviderRelationships {
            public @SerializedName("service_category") @Json(name = "service_category") ServiceCategoryLinkage serviceCategory;
        }
    }

    /**
     * Key names follow the server's snake_case. Primitive fields default to false or 0 when a key
     * is missing, so an absent value cannot be told apart from false or zero.
     */
    public static class AppointmentAttributes {
        public boolean paid;
        public boolean payable;
        public boolean cancellable;
        public int duration;
        public float price;
        public @SerializedName("payable_service") @Json(name = "payable_service") boolean payableService;
        public boolean reviewable;
        /**
         * The state arrives under aasm_state and is kept as a raw string; starts_at and
         * lease_expiration_time are likewise left as unparsed strings.
         */
        public @SerializedName("aasm_state") @Json(name = "aasm_state") String state;
        public @SerializedName("starts_at") @Json(name = "starts_at") String startsAt;
        public @SerializedName("lease_expiration_time") @Json(name = "lease_expiration_time") String leaseExpirationTime;
        public String uuid;
        public @SerializedName("client_notes") @Json(name = "client_notes") String notesClient;
        public @SerializedName("manager_notes") @Json(name = "manager_notes") String notesManager;
    }

    public static class AppointmentRelationships {
        public BusinessLinkage business;
        public ServiceLinkage service;
        public EmploymentLinkage employment;
        public EventLinkage event;
    }

    /**
     * Extends BusinessAttributes for the name, slug, description and offer flag, and adds fields
     * that only some providers carry. Each getter below copies a different subset into a new
     * object on every call.
     */
    public static class ProviderAttributes extends BusinessAttributes {
        public AvatarWrapper avatar;
        public @SerializedName("bitmask_values") @Json(name = "bitmask_values") ServiceList.ServiceBitmaskValues bitmaskValues;
        public String nickname;
        public int duration;
        public float price;
        public @SerializedName("price_range") @Json(name = "price_range") ServiceList.ServiceAttributes.PriceRange priceRange;
        public @SerializedName("service_count") @Json(name = "service_count") int serviceCount;

        /**
         * Example: a provider with name N, slug S and service_count 4 becomes
         * CategoryAttributes(N, S, 4).
         */
        public ServiceCategoryList.CategoryAttributes getServiceCategoryAttr() {
            return new ServiceCategoryList.CategoryAttributes(getName(), getSlug(), serviceCount);
        }

        /**
         * Passes the fields positionally, in the order the ServiceAttributes constructor takes
         * them. A missing price_range or bitmask_values is passed through as null.
         */
        public ServiceList.ServiceAttributes getServiceAttr() {
            return new ServiceList.ServiceAttributes(
                    getName(),
                    getSlug(),
                    getDescription(),
                    duration,
                    price,
                    priceRange,
                    bitmaskValues,
                    getHasOffer()
            );
        }

        /**
         * Passes nickname and avatar as received, so either may be null.
         */
        public AppointmentAvailability.ProfessionalService getProfessionalAttr() {
            return new AppointmentAvailability.ProfessionalService(
                    getName(),
                    nickname,
                    getSlug(),
                    avatar);
        }
    }

    /**
     * In a JSON:API resource linkage the object holds just id and type, so the attributes and
     * relationships of these AppointmentResource instances stay null unless the server sends more.
     */
    public static class BusinessLinkage {
        public AppointmentResource data;
    }

    public static class ServiceLinkage {
        public AppointmentResource data;
    }

    public static class EmploymentLinkage {
        public AppointmentResource data;
    }

    public static class EventLinkage {
        public AppointmentResource data;
    }

    public static class ServiceCategoryLinkage {
        public AppointmentResource data;
    }
}
