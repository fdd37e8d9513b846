/*
 * Request body for creating a favorite, in JSON:API form: data holds the type and attributes
 * naming the favorable type and id.
 */
package com.talnezo.data.api.business;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class FavoriteRequest {
    public FavoriteRequestData data;
    /**
     * The empty constructors let deserializers build instances; the two-argument form builds the
     * whole nested body.
     */
    public FavoriteRequest() { }
    public FavoriteRequest(String favorableType, String favorableId) {
        this.data = new FavoriteRequestData(new FavoriteRequestAttributes(favorableType, favorableId));
    }

    public static class FavoriteRequestData {
        public FavoriteRequestData() { }
        public FavoriteRequestData(FavoriteRequestAttributes attributes) {
            // The resource type is always "favorites" when this constructor is used.
            this.type = "favorites";
            this.attributes = attributes;
        }
        public String type;
        public FavoriteRequestAttributes attributes;
    }

    public static class FavoriteRequestAttributes {
        public FavoriteRequestAttributes() { }
        public FavoriteRequestAttributes(String favorableType, String favorableId) {
            this.favorableType = favorableType;
            this.favorableId = favorableId;
        }
        @SerializedName("favorable_type")
        @Json(name = "favorable_type")
        public String favorableType;
        @SerializedName("favorable_id")
        @Json(name = "favorable_id")
        public String favorableId;
    }
}
