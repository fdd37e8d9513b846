/*
 * Carries address fields whose property names match their snake_case JSON keys.
 */
package com.talnezo.data.api.repository.dto

data class AddressAttributes(
    val address_type: String,
    val street: String,
    val street_number: Int,
    val complement: String?,
    val zipcode: String?,
    val neighborhood: String?,
    val city: String,
    val state: String,
    val country: String,
    val addressable_type: String = "User"
)
