package com.talnezo.data.api.model.auth.dto

/**
 * Holds the received type and the attributes with tokens and expiries.
 */
data class SessionRspData(val type: String,
                          val attributes: SessionRspAttributes
)
