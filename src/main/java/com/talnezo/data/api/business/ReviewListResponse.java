/*
 * Review list document: data holds each review's comment, rating, ids and creation time, and
 * included holds the reviewing users' names and avatars.
 */
package com.talnezo.data.api.business;

import com.talnezo.data.api.base.avatar.AvatarSizes;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

public class ReviewListResponse {
    public List<ReviewItem> data;
    public List<ReviewIncluded> included;

    public static class ReviewItem {
        public String type;
        public String id;
        public ReviewAttributes attributes;
    }

    public static class ReviewAttributes {
        public String comment;
        public float rating;
        @SerializedName("user_id")
        @Json(name = "user_id")
        public int userId;
        @SerializedName("business_id")
        @Json(name = "business_id")
        public int businessId;
        /**
         * Kept as the raw string from the server; nothing here parses it.
         */
        @SerializedName("created_at")
        @Json(name = "created_at")
        public String createAt;
    }

    /**
     * Each entry's attributes hold a user's name and avatar, not review data.
     */
    public static class ReviewIncluded {
        public String type;
        public String id;
        public ReviewUser attributes;
    }

    public static class ReviewUser {
        public String name;
        public AvatarSizes avatar;
    }
}
