package com.talnezo.data.api.base.avatar

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * Body of POST sessions that renews a user session from its refresh token. It has the shape of the
 * other session requests: {data:{type:"sessions",attributes:{provider:"refresh_token",provider_token}}}.
 * Sent through Retrofit (Moshi) and through AuthRetrySubscriber (Gson), so fields carry both names.
 */
data class SessionRequest(val data: SessionRequestData) {
    constructor(refreshToken: String?) : this(SessionRequestData(SessionRequestAttributes(refreshToken)))
}

data class SessionRequestData(val attributes: SessionRequestAttributes, val type: String = "sessions")

data class SessionRequestAttributes(
    @field:SerializedName("provider_token") @field:Json(name = "provider_token") val providerToken: String?,
    val provider: String = "refresh_token"
)
