/*
 * Builds the JSON body for updating a user profile: data carries the user id, type "users" and an
 * attributes object copied from a User. The User constructor reads each profile field and passes
 * it positionally to UserAttributes, which normalizes the phone number and maps the terms flag
 * before serialization.
 */
package com.talnezo.data.api.repository.dto;

import com.talnezo.data.model.User;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class UserUpdateRequest {
    public UserData data;

    public UserUpdateRequest() { }

    /**
     * Lets callers supply a prebuilt attributes object instead of a User.
     */
    public UserUpdateRequest(String id, UserAttributes attrs) {
        this.data = new UserData(id, attrs);
    }

    public UserUpdateRequest(User user) {
        // The arguments are positional and several adjacent ones are booleans, so this order must
        // match the UserAttributes parameter list exactly. A swap still compiles but sends the
        // wrong flags.
        UserAttributes userAttributes = new UserAttributes(
                user.getName(),
                user.getGender(),
                user.getMobileDDI(),
                user.getMobile(),
                user.getCpf(),
                user.getBirthday(),
                user.getSearchRange(),
                user.hasAcceptsEmail(),
                user.hasAcceptsNotifications(),
                user.hasAcceptsSms(),
                user.getLocale(),
                user.acceptsAnalytics(),
                user.hasAcceptsTerms());

        this.data = new UserData(user.getId(), userAttributes);
    }

    public static class UserData {
        public String id;
        public String type;
        public UserAttributes attributes;

        public UserData() { }

        public UserData(String id, UserAttributes attrs) {
            this.id = id;
            this.type = "users";
            this.attributes = attrs;
        }
    }

    public static class UserAttributes {
        public String name;
        public String gender;
        public String phone_country_code;
        public String phone_number;
        public String cpf;
        public String birthday;
        public String locale;

        /**
         * These are boxed, unlike the other flags. The full constructor always sets
         * accepts_analytics, while accepts_privacy_terms may be left null.
         */
        public Boolean accepts_analytics;
        public Boolean accepts_privacy_terms;
        public @SerializedName("search_range") @Json(name = "search_range") String searchRange;
        /**
         * The primitive flags default to false when the no-arg constructor is used.
         */
        public @SerializedName("accepts_email") @Json(name = "accepts_email") boolean acceptsEmail;
        public @SerializedName("accepts_push") @Json(name = "accepts_push") boolean acceptsPushNotifications;
        public @SerializedName("accepts_sms") @Json(name = "accepts_sms") boolean acceptsSMS;

        public UserAttributes() { }

        /**
         * The parameter order differs from the field declaration order: locale comes after the
         * three contact flags, and analytics and terms come last.
         */
        public UserAttributes(
                String name,
                String gender,
                String phone_country_code,
                String phone_number,
                String cpf,
                String birthday,
                String searchRange,
                boolean acceptsEmail,
                boolean acceptsPushNotifications,
                boolean acceptsSMS,
                String locale,
                boolean analytics,
                boolean acceptsTerms) {
            this.name = name;
            this.gender = gender;
            this.phone_country_code = phone_country_code;

            // A null phone number leaves phone_number null. Otherwise parentheses and dots are
            // removed and everything else, including spaces and dashes, is kept: "(11) 9876.5432"
            // becomes "11 98765432".
            if (phone_number != null) {
                this.phone_number = phone_number.replace("(", "").replace(")", "").replace(".", "");
            }

            this.cpf = cpf;
            this.birthday = birthday;
            this.searchRange = searchRange;
            this.acceptsEmail = acceptsEmail;
            this.acceptsPushNotifications = acceptsPushNotifications;
            this.acceptsSMS = acceptsSMS;
            this.locale = locale;
            this.accepts_analytics = analytics;
            // null unless the terms were accepted
            this.accepts_privacy_terms = acceptsTerms ? acceptsTerms : null;
        }
    }

}
