/*
 * Request body that nests a phone code. The one-argument constructor wraps the code in
 * VerifyPhoneCodeRqt_Attributes and then in VerifyPhoneCodeRqt_Data.
 */
package com.talnezo.data.api.auth

data class VerifyPhoneCodeRequest(
        val data: VerifyPhoneCodeRqt_Data) {
    constructor(phoneCode: String): this(VerifyPhoneCodeRqt_Data(VerifyPhoneCodeRqt_Attributes(phoneCode)))
}
