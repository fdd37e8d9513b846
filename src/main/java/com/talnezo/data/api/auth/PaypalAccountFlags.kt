/*
 * Holds one flag, read from the JSON key has_paypal_account through Moshi's field annotation.
 */
package com.talnezo.data.api.auth

import com.squareup.moshi.Json

data class PaypalAccountFlags(@field:Json(name = "has_paypal_account") val hasPaypalAccount: Boolean)
