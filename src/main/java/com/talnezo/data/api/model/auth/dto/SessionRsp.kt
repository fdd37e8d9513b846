package com.talnezo.data.api.model.auth.dto

/**
 * Only an envelope; the session fields sit under data.attributes.
 */
data class SessionRsp(val data: SessionRspData)
