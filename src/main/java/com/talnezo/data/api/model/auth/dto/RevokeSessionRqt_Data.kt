package com.talnezo.data.api.model.auth.dto

/**
 * Callers supply only the attributes; the body type defaults to "sessions".
 */
data class RevokeSessionRqt_Data(val attributes: RevokeSessionRqt_Attributes,
                                 val type: String = "sessions")
