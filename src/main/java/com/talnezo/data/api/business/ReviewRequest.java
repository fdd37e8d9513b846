/*
 * Request body for posting a review in JSON:API form. The convenience constructor nests
 * ReviewRequestData, with type "reviews", around the attributes holding the comment, event id and
 * three ratings.
 */
package com.talnezo.data.api.business;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class ReviewRequest {
    public ReviewRequestData data;

    public ReviewRequest() {
    }

    /**
     * The appointmentID argument is stored as eventID and sent as event_id. The three ratings are
     * passed through as given, with no range check.
     */
    public ReviewRequest(String comment, String appointmentID, int businessRating,
                         int employmentRating, int serviceRating) {
        this.data = new ReviewRequestData(new ReviewRequestAttributes(comment, appointmentID,
                businessRating, employmentRating, serviceRating));
    }

    public static class ReviewRequestData {
        public String type;
        public ReviewRequestAttributes attributes;

        /**
         * The empty constructors let deserializers build instances.
         */
        public ReviewRequestData() {
        }

        public ReviewRequestData(ReviewRequestAttributes attributes) {
            // The resource type is always "reviews" when this constructor is used.
            this.type = "reviews";
            this.attributes = attributes;
        }
    }

    public static class ReviewRequestAttributes {
        public String comment;
        @SerializedName("event_id")
        @Json(name = "event_id")
        public String eventID;
        @SerializedName("business_rating")
        @Json(name = "business_rating")
        public int businessRating;
        @SerializedName("employment_rating")
        @Json(name = "employment_rating")
        public int employmentRating;
        /**
         * Ratings are primitive ints, so a rating that is never set is sent as 0.
         */
        @SerializedName("service_rating")
        @Json(name = "service_rating")
        public int serviceRating;

        public ReviewRequestAttributes() {
        }

        public ReviewRequestAttributes(String comment, String eventID, int businessRating,
                                       int employmentRating, int serviceRating) {
            this.comment = comment;
            this.eventID = eventID;
            this.businessRating = businessRating;
            this.employmentRating = employmentRating;
            this.serviceRating = serviceRating;
        }
    }
}
