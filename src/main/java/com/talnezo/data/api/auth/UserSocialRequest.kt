/*
 * Request body that nests AuthUserSocialRqt_Data. The secondary constructor builds that data from
 * a provider name and a provider token and leaves all other parameters at their defaults.
 */
package com.talnezo.data.api.auth

data class UserSocialRequest(
    val data: AuthUserSocialRqt_Data
) {
    constructor(provider: String, providerToken: String): this(
        AuthUserSocialRqt_Data(
            attributes = AuthUserSocialRqt_Attributes(provider = provider, providerToken = providerToken)
        )
    )
}
