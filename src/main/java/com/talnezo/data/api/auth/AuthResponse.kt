/*
 * Response body whose only field, data, holds one AuthRspData resource.
 */
package com.talnezo.data.api.auth

data class AuthResponse(val data: AuthRspData)
