package com.talnezo.data.api.model.auth.dto

import com.squareup.moshi.Json

/**
 * Moshi leaves a null providerToken out of the JSON unless nulls are serialized.
 */
data class RevokeSessionRqt_Attributes(@field:Json(name = "provider_token") val providerToken: String?,
                                       val provider: String = "session")
