/*
 * Wraps social sign-in attributes with a type that defaults to sessions.
 */
package com.talnezo.data.api.auth

data class AuthUserSocialRqt_Data(
    val attributes: AuthUserSocialRqt_Attributes,
    val type: String = "sessions"
)
