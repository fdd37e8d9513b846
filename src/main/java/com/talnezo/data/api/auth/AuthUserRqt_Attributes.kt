/*
 * Credential attributes; provider defaults to a fixed value unless overridden.
 */
package com.talnezo.data.api.auth

data class AuthUserRqt_Attributes(val email: String, val password: String, val provider: String = "b2beauty")
