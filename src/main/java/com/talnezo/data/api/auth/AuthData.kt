/*
 * Request data that pairs AuthRqt_Attributes with a JSON:API type, which defaults to "consumers".
 */
package com.talnezo.data.api.auth

data class AuthData(val attributes: AuthRqt_Attributes = AuthRqt_Attributes(),
                        val type: String = "consumers")
