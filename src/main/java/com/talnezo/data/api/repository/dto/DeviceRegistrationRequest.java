/*
 * Builds the JSON body for registering a device: a data envelope of type "devices" whose
 * attributes carry the user id, the push token, a fixed device type and an optional business id.
 * Each field has both a Gson and a Moshi name annotation, so either library writes the same
 * snake_case keys.
 */
package com.talnezo.data.api.repository.dto;

import com.talnezo.App;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class DeviceRegistrationRequest {
    public DeviceData data;

    /**
     * The no-arg constructors leave every field null and give reflection-based serializers a way
     * to create instances.
     */
    public DeviceRegistrationRequest() { }

    public DeviceRegistrationRequest(String userId, String token) {
        this.data = new DeviceData(new DeviceAttributes(userId, token));
    }

    public static class DeviceData {
        public String type;
        public DeviceAttributes attributes;

        public DeviceData() { }

        public DeviceData(DeviceAttributes attrs) {
            this.type = "devices";
            this.attributes = attrs;
        }
    }

    public static class DeviceAttributes {
        public @SerializedName("user_id") @Json(name = "user_id") String userID;
        public @SerializedName("device_token") @Json(name = "device_token") String deviceToken;
        public @SerializedName("device_type") @Json(name = "device_type") String deviceType;
        public @SerializedName("whitelabel_business_id") @Json(name = "whitelabel_business_id") String whitelabel_business_id;

        public DeviceAttributes() { }

        public DeviceAttributes(String userId, String token) {
            this.userID = userId;
            this.deviceToken = token;
            // The device type is hard-coded; only the user id and token come from the caller.
            this.deviceType = "android";

            // whitelabel_business_id is filled only when the app is in test mode and a session
            // exists; otherwise it stays null.
            if (App.isTestMode() && App.getSession() != null) {
                this.whitelabel_business_id = App.getSession().getId();
            }
        }
    }

}
