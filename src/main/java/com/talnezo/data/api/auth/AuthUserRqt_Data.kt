/*
 * Envelope carrying the attributes, tagged with type "sessions" by default.
 */
package com.talnezo.data.api.auth

data class AuthUserRqt_Data(val attributes: AuthUserRqt_Attributes, val type: String = "sessions")
