/*
 * Wraps user-creation attributes with a type that defaults to users.
 */
package com.talnezo.data.api.auth

data class CreateUserRqt_Data(
    val attributes: CreateUserRqt_Attributes,
    val type: String = "users"
)
