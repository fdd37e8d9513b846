package com.talnezo.data.api.business

/**
 * Image reference carrying only its URL.
 */
data class BusinessesRsp_Image(val url: String)
