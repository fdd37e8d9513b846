/*
 * Revoke body; the secondary constructor nests a possibly null token inside RevokeSessionData.
 */
package com.talnezo.data.api.auth

data class RevokeSessionRequest(val data: RevokeSessionData) {
    constructor(token: String?) : this(
        RevokeSessionData(RevokeSessionAttributes(token))
    )

    override fun toString(): String = "RevokeSessionRqt(data=$data)"
}
