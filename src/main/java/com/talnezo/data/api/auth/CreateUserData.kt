/*
 * Wraps the user attributes with a type that defaults to "users".
 */
package com.talnezo.data.api.auth

data class CreateUserData(val attributes: CreateUserAttributes, val type: String = "users") {
    override fun toString(): String = "CreateUserSocialRqt_Data(attributes=$attributes, type=$type)"
}
