/*
 * Wraps the phone code attributes together with a resource type.
 */
package com.talnezo.data.api.auth

/**
 * The type defaults to "users" unless a caller overrides it.
 */
data class VerifyPhoneCodeRqt_Data(
        val attributes: VerifyPhoneCodeRqt_Attributes,
        val type: String = "users")
