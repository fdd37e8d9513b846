/*
 * Attributes of an auth response: token, version and expiry time. The JSON key token_expires_at
 * maps to tokenExpiresAt under both Gson and Moshi, and the value defaults to 0.
 */
package com.talnezo.data.api.auth

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class AuthResponseAttributes(val token: String,
                              val version: String,
                              @field:SerializedName(value = "token_expires_at") @field:Json(name = "token_expires_at") val tokenExpiresAt: Long = 0)
