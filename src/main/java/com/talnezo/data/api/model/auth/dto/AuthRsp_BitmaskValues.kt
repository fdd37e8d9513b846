package com.talnezo.data.api.model.auth.dto

import com.squareup.moshi.Json

/**
 * A non-null Boolean with no default, read from "has_paypal_account".
 */
data class AuthRsp_BitmaskValues(@field:Json(name = "has_paypal_account") val hasPaypalAccount: Boolean)
