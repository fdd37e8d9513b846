/*
 * Holds the session returned by authentication: an access token, the user id, and a refresh token,
 * each token with its own expiry.
 */
package com.talnezo.data.api.auth

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * Gson and Moshi annotations map the same snake_case keys, so either library parses one payload;
 * token needs none because its key matches.
 */
data class SessionRspAttributes(val token: String,
                                @field:SerializedName("user_id") @field:Json(name = "user_id") val userID: String,
                                @field:SerializedName("expires_at") @field:Json(name = "expires_at") val expiresAt: Long,
                                @field:SerializedName("refresh_token") @field:Json(name = "refresh_token") val refreshToken: String,
                                @field:SerializedName("refresh_token_expires_at") @field:Json(name = "refresh_token_expires_at") val refreshTokenExpiresAt: Long
)
