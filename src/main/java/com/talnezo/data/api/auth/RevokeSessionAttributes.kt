/*
 * Session-revocation attributes: a nullable provider_token (the Moshi key) and a provider that
 * defaults to "session".
 */
package com.talnezo.data.api.auth

import com.squareup.moshi.Json

data class RevokeSessionAttributes(@field:Json(name = "provider_token") val providerToken: String?,
                                       val provider: String = "session")
