/*
 * Wraps RevokeSessionAttributes as a resource whose type defaults to "sessions".
 */
package com.talnezo.data.api.auth

data class RevokeSessionData(val attributes: RevokeSessionAttributes,
                                 val type: String = "sessions")
