/*
 * Profile fields read for clients and, through subclasses, for services. Renamed fields carry both
 * Gson and Moshi key names.
 */
package com.talnezo.professional.api.model;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class UserProfile {
    @SerializedName("user_id")
    @Json(name = "user_id")
    public String userID;

    public String name;
    public String cpf;
    public Avatar avatar;
    public String email;
    public String phone;
    /**
     * This field has no annotation, so its JSON key is the field name itself.
     */
    public String aasm_state;

    @SerializedName("business_id")
    @Json(name = "business_id")
    public String businessId;

    @SerializedName("business_name")
    @Json(name = "business_name")
    public String businessName;

    public static class Avatar {
        public String url;
    }
}
