/*
 * JSON:API document model for business lookups, filled in by Gson or Moshi. A business's
 * attributes and relationship identifiers sit under data, and related resources sit under
 * included. Every snake_case key carries both SerializedName (Gson) and Json (Moshi), so either
 * converter maps it to the same camelCase field.
 */
package com.talnezo.data.api.business;

import com.talnezo.data.api.appointment.ServiceList;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * A document may carry several businesses, each linked by type and id to entries in included.
 */
public class BusinessResponse {
    public List<BusinessItem> data;
    public List<BusinessIncluded> included;

    public static class BusinessItem {
        public String id;
        public String type;
        public BusinessAttributes attributes;
        public BusinessRelationships relationships;
    }

    /**
     * Both relationships hold lists of type and id pairs that point into the document's included
     * entries.
     */
    public static class BusinessRelationships {
        public ServicesRelationList services;

        @SerializedName("service_categories")
        @Json(name = "service_categories")
        public ServiceCategoriesRelation serviceCategories;

        public static class ServiceCategoriesRelation {
            public List<CategoryIdentifier> data;
        }

        public static class ServicesRelationList {
            public List<CategoryIdentifier> data;
        }

        public static class CategoryIdentifier {
            public String id;
            public String type;
        }
    }

    public static class BusinessAttributes {
        public String uuid;
        public String slug;
        public String name;
        public String street;

        @SerializedName("street_number")
        @Json(name = "street_number")
        public String streetNumber;

        public String city;
        public String state;
        public String country;
        /**
         * Primitive fields such as distance and the accepts/has flags read as 0 or false when the
         * key is absent, so absence cannot be told apart from a real zero or false.
         */
        public float distance;
        public String phone;
        public String description;
        /**
         * Location is kept as a list of strings, in the order the server sent them.
         */
        public List<String> location;
        public String neighborhood;
        public String website;
        public String currency;
        public List<BusinessPicture> pictures;

        @SerializedName("cover_image")
        @Json(name = "cover_image")
        public BusinessCoverImage coverImage;

        @SerializedName("accepts_check")
        @Json(name = "accepts_check")
        public boolean acceptsCheck;

        @SerializedName("accepts_credit_card")
        @Json(name = "accepts_credit_card")
        public boolean acceptsCreditCard;

        @SerializedName("accepts_debit_card")
        @Json(name = "accepts_debit_card")
        public boolean acceptsDebitCard;

        @SerializedName("requires_payment")
        @Json(name = "requires_payment")
        public boolean requiresPayment;

        /**
         * The rating and favorite counts are boxed and stay null when absent, unlike the primitive
         * fields above.
         */
        @SerializedName("rating_average")
        @Json(name = "rating_average")
        public Float ratingAverage;

        @SerializedName("rating_count")
        @Json(name = "rating_count")
        public Integer ratingCount;

        @SerializedName("favorite_count")
        @Json(name = "favorite_count")
        public Integer favoriteCount;

        @SerializedName("has_parking_lot")
        @Json(name = "has_parking_lot")
        public boolean hasParkingLot;

        @SerializedName("has_valid_offer")
        @Json(name = "has_valid_offer")
        public boolean hasOffer;

        /**
         * Null when the key is absent; when present it holds the favorite record's own id and its
         * user and target.
         */
        @SerializedName("user_favorite")
        @Json(name = "user_favorite")
        public BusinessUserFavorite userFavorite;

        @SerializedName("displayable")
        @Json(name = "displayable")
        public boolean displayable;

        @SerializedName("schedulable")
        @Json(name = "schedulable")
        public boolean schedulable;

        @SerializedName("manageable")
        @Json(name = "manageable")
        public boolean manageable;

        @SerializedName("facebook_fanpage")
        @Json(name = "facebook_fanpage")
        public String facebook;

        @SerializedName("instagram_profile")
        @Json(name = "instagram_profile")
        public String instagram;

        @SerializedName("twitter_profile")
        @Json(name = "twitter_profile")
        public String twitter;

        @SerializedName("googleplus_profile")
        @Json(name = "googleplus_profile")
        public String googlePlus;

        public static class BusinessCoverImage {
            public String url;
            public CoverImageListing listing;

            public static class CoverImageListing {
                public String url;
            }
        }

        public static class BusinessUserFavorite {
            public Integer id;

            @SerializedName("user_id")
            @Json(name = "user_id")
            public Integer userId;

            @SerializedName("favorable_type")
            @Json(name = "favorable_type")
            public String favorableType;

            @SerializedName("favorable_id")
            @Json(name = "favorable_id")
            public Integer favorableId;
        }
    }

    /**
     * Every included entry is parsed with service attributes, whatever its type field says.
     */
    public static class BusinessIncluded {
        public BusinessIncludedRelationships relationships;
        public String type;
        public String id;
        public ServiceList.ServiceAttributes attributes;

        /**
         * Here each relationship's data is a single identifier object, not a list as in
         * BusinessRelationships.
         */
        public static class BusinessIncludedRelationships {
            @SerializedName("service_category")
            @Json(name = "service_category")
            public ServiceCategoryRelation serviceCategory;

            public ServicesRelation services;

            public static class ResourceIdentifier {
                public String id;
                public String type;
            }

            public static class ServiceCategoryRelation {
                public ResourceIdentifier data;
            }

            public static class ServicesRelation {
                public ResourceIdentifier data;
            }
        }
    }
}
