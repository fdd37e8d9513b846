package com.talnezo.data.api.model.auth.dto

/**
 * Only an envelope; the token and version are under data.attributes.
 */
data class AuthRsp(val data: AuthRspData)
