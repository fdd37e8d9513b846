/*
 * Response to a favorite request: the created record's id and type, plus its target and the
 * target's new favorite count.
 */
package com.talnezo.data.api.business;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class FavoriteResponse {
    public FavoriteResponseData data;

    public static class FavoriteResponseData {
        public String id;
        public String type;
        public FavoriteResponseAttributes attributes;
    }

    public static class FavoriteResponseAttributes {
        @SerializedName("favorable_type")
        @Json(name = "favorable_type")
        public String favorableType;
        /**
         * Both ints read as 0 when their keys are absent.
         */
        @SerializedName("favorite_count")
        @Json(name = "favorite_count")
        public int favoriteCount;
        @SerializedName("favorable_id")
        @Json(name = "favorable_id")
        public int favorableId;
    }
}
