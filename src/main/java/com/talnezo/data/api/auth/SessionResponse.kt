/*
 * Response body that holds one SessionResponseData under data.
 */
package com.talnezo.data.api.auth

data class SessionResponse(val data: SessionResponseData)
