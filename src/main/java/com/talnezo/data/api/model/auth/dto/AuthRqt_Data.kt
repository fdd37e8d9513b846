package com.talnezo.data.api.model.auth.dto

/**
 * Every field has a default, so AuthRqt_Data() gives a complete "consumers" body.
 */
data class AuthRqt_Data(val attributes: AuthRqt_Attributes = AuthRqt_Attributes(),
                        val type: String = "consumers")
