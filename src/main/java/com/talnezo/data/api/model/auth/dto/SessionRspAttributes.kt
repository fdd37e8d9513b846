package com.talnezo.data.api.model.auth.dto

import com.squareup.moshi.Json

/**
 * Token and refresh token each carry their own Long expiry, read from "expires_at" and
 * "refresh_token_expires_at".
 */
data class SessionRspAttributes(val token: String,
                                @field:Json(name = "user_id") val userID: String,
                                @field:Json(name = "expires_at") val expiresAt: Long,
                                @field:Json(name = "refresh_token") val refreshToken: String,
                                @field:Json(name = "refresh_token_expires_at") val refreshTokenExpiresAt: Long
)
