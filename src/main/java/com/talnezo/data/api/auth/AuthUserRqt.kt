/*
 * Wraps credentials in a data/attributes envelope for a sessions request.
 */
package com.talnezo.data.api.auth

data class AuthUserRqt(val data: AuthUserRqt_Data) {
    /**
     * Lets callers pass only email and password.
     */
    constructor(email: String, password: String) : this(
        AuthUserRqt_Data(
            AuthUserRqt_Attributes(
                email,
                password
            )
        )
    )
}
