/*
 * Pairs a provider name with its token, which Moshi serializes as provider_token.
 */
package com.talnezo.data.api.auth

import com.squareup.moshi.Json

data class AuthUserSocialRqt_Attributes(
    val provider: String,

    @field:Json(name = "provider_token")
    val providerToken: String
)
