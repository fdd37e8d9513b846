/*
 * Builds a social sign-up request by copying a registration form, a provider name and a provider
 * token into CreateUserAttributes wrapped in CreateUserData. isValid checks the values on the
 * client before the request is sent. It runs the checks in a fixed order and stops at the first
 * failure, storing that failure's string resource in invalidMsg. Callers should read invalidMsg
 * only after isValid has returned false.
 */
package com.talnezo.data.api.auth

import android.support.v4.os.LocaleListCompat
import android.text.TextUtils
import android.util.Patterns
import com.talnezo.R
import com.talnezo.data.api.base.avatar.ValidatedModel
import com.talnezo.data.model.RegistrationForm
import com.talnezo.util.AppUtils
import java.util.Locale

class SocialSignUpRequest(val data: CreateUserData) : ValidatedModel() {

    constructor(signUpInfo: RegistrationForm, provider: String, provider_token: String) : this(
        CreateUserData(CreateUserAttributes(
            signUpInfo.name,
            signUpInfo.countryCode,
            signUpInfo.phone,
            signUpInfo.gender,
            signUpInfo.email,
            signUpInfo.password,
            signUpInfo.country,
            provider,
            provider_token,
            // Both branches send the Portuguese locale
            if (Locale.getDefault() == LocaleListCompat.forLanguageTags("pt-BR").get(0)) "pt" else "pt"
        ))
    )

    override fun isValid(): Boolean {
        val attributes = data.attributes
        // The empty checks run first, so the later length and format checks never see a blank
        // value; for example, a name of "A" passes this check and then fails the length check with
        // error_invalid_name.
        return if (TextUtils.isEmpty(attributes.name) ||
            TextUtils.isEmpty(attributes.phone_number) ||
            TextUtils.isEmpty(attributes.email) ||
            TextUtils.isEmpty(attributes.password) ||
            TextUtils.isEmpty(attributes.provider)
        ) {
            invalidMsg = R.string.error_fields_required
            false
        } else if (attributes.name.length < 2) {
            invalidMsg = R.string.error_invalid_name
            false
        } else if (!AppUtils.isValidPhone(attributes.phone_number)) {
            invalidMsg = R.string.error_invalid_phone
            false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(attributes.email).matches()) {
            invalidMsg = R.string.error_invalid_email
            false
        } else if (data.attributes.password.length < 6) {
            invalidMsg = R.string.error_invalid_password
            false
        } else {
            true
        }
    }
}
