/*
 * Holds sign-up fields under snake_case names; accepts_privacy_terms defaults to the text "true",
 * not a Boolean.
 */
package com.talnezo.data.api.auth

data class CreateUserRqt_Attributes(
    val name: String,
    val phone_country_code: String,
    val phone_number: String,
    val email: String,
    val password: String,
    val country: String,
    val locale: String,
    val accepts_privacy_terms: String = "true"
)
