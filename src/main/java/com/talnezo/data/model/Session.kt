/*
 * Stores an authentication session in Realm, keyed by userId, with token and refresh-token values
 * and their expiry times. fromResponse copies these values from an API response.
 */
package com.talnezo.data.model

import com.talnezo.data.api.auth.SessionResponseData
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The class is open and every parameter has a default, so Realm can subclass it and build it
 * without arguments.
 */
open class Session(@PrimaryKey var userId: String? = "",
                   var token: String? = "",
                   var expiresAt: Long? = 0L,
                   var refreshToken: String? = "",
                   var refreshTokenExpiresAt: Long? = 0L) : RealmObject() {
    companion object {
        fun fromResponse(data: SessionResponseData): Session {
            val attributes = data.attributes
            return Session(attributes.userID, attributes.token, attributes.expiresAt, attributes.refreshToken, attributes.refreshTokenExpiresAt)

        }
    }
}
