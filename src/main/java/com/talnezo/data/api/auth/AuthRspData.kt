/*
 * One resource in an auth response: its id, its type and its AuthResponseAttributes.
 */
package com.talnezo.data.api.auth

data class AuthRspData(val id: String, val type: String, val attributes: AuthResponseAttributes)
