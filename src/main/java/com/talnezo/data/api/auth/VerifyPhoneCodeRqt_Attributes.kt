/*
 * Carries the phone verification code in a request body.
 */
package com.talnezo.data.api.auth

import com.squareup.moshi.Json

/**
 * Moshi writes and reads this field under the key phone_code.
 */
data class VerifyPhoneCodeRqt_Attributes(
        @field:Json(name = "phone_code") val phoneCode: String
)
