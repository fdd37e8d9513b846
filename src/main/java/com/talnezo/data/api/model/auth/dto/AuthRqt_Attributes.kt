package com.talnezo.data.api.model.auth.dto

/**
 * Any call that gives no uuid sends this default value.
 */
data class AuthRqt_Attributes(val uuid: String = "YOUR_CONSUMER_UUID")
