/*
 * Holds the attributes for creating a user, including social provider data; accepts_privacy_terms
 * defaults to the string "true".
 */
package com.talnezo.data.api.auth

data class CreateUserAttributes(
    val name: String,
    val phone_country_code: String,
    val phone_number: String,
    val gender: String?,
    val email: String,
    val password: String,
    val country: String,
    val provider: String,
    val provider_token: String,
    val locale: String,
    val accepts_privacy_terms: String = "true"
) {
    /**
     * Masks password and provider_token as *** so printed objects do not expose them.
     */
    override fun toString(): String =
        "CreateUserSocialRqt_Attributes(name=$name, phone_country_code=$phone_country_code, " +
            "phone_number=$phone_number, gender=$gender, email=$email, password=***, " +
            "country=$country, provider=$provider, provider_token=***, locale=$locale, " +
            "accepts_privacy_terms=$accepts_privacy_terms)"
}
