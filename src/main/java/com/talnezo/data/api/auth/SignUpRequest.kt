/*
 * Builds the sign-up request body from either a RegistrationForm or raw field values, nesting them
 * into CreateUserRqt_Data with type users. Before sending, a caller can run isValid, which checks
 * fields in a fixed order, stops at the first failure and stores the matching string resource id
 * in invalidMsg, inherited from ValidatedModel. Only name, phone, email and password are checked,
 * while country, country code and locale pass through unchecked.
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

class SignUpRequest(
    val data: CreateUserRqt_Data

) : ValidatedModel() {

    /**
     * Copies the form's fields in order and always sends locale "pt"; accepts_privacy_terms keeps
     * its default.
     */
    constructor(signUpInfo: RegistrationForm) : this(
        CreateUserRqt_Data(
            CreateUserRqt_Attributes(
                signUpInfo.getName(),
                signUpInfo.getCountryCode(),
                signUpInfo.getPhone(),
                signUpInfo.getEmail(),
                signUpInfo.getPassword(),
                signUpInfo.getCountry(),
                "pt"
            )
        )
    ) {
        if(Locale.getDefault() == LocaleListCompat.forLanguageTags("pt-BR").get(0)) {

        }
    }

    /**
     * Takes every field directly, so the caller chooses the locale; ddi becomes
     * phone_country_code.
     */
    constructor(name: String, ddi: String, phone: String, email: String, password: String, country: String, locale: String) : this(
        CreateUserRqt_Data(
            CreateUserRqt_Attributes(
                name,
                ddi,
                phone,
                email,
                password,
                country,
                locale
            )
        )
    )



    /**
     * Emptiness is tested before any format rule, so a blank email reports error_fields_required
     * even if the name is also too short; name "A" with all other fields filled reports
     * error_invalid_name.
     */
    override fun isValid(): Boolean {
        if (TextUtils.isEmpty(data.attributes.name) ||
            TextUtils.isEmpty(data.attributes.phone_number) ||
            TextUtils.isEmpty(data.attributes.email) ||
            TextUtils.isEmpty(data.attributes.password)) {

            invalidMsg = R.string.error_fields_required
            return false
        } else if (data.attributes.name.length < 2) {
            invalidMsg = R.string.error_invalid_name
            return false
        } else if (!AppUtils.isValidPhone(data.attributes.phone_number)) {
            invalidMsg = R.string.error_invalid_phone
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(data.attributes.email).matches()) {
            invalidMsg = R.string.error_invalid_email
            return false
        } else if (data.attributes.password.length < 6) {
            invalidMsg = R.string.error_invalid_password
            return false
        }

        return true
    }
}
