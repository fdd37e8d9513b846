/*
 * Body for consumer authentication; default AuthData means callers pass nothing.
 */
package com.talnezo.data.api.auth

data class AuthRequest(val data: AuthData = AuthData()) {
    override fun toString(): String = "AuthRqt(data=$data)"
}
