/*
 * Holds the user attributes from an authentication response as an immutable value that Moshi fills
 * from JSON. Properties without a Json annotation must match their JSON keys exactly. Annotated
 * properties map snake_case keys to camelCase names.
 */
package com.talnezo.data.api.auth

import com.talnezo.data.api.base.avatar.AvatarSizes
import com.squareup.moshi.Json

/**
 * Every property is non-null and has no default value. futureEventsCount and searchRange are kept
 * as strings, so callers must parse them before doing arithmetic.
 */
data class AuthUserRsp_Attributes(
    val uuid: String,
    val name: String,
    val nickname: String,
    val email: String,
    val cpf: String,
    val birthday: String,
    val gender: String,
    val avatar: AvatarSizes,
    val phone_country_code: String,
    val phone_number: String,
    val locale: String,
    val accepts_analytics: Boolean,
    val accepts_privacy_terms: Boolean,
    val auth_token: String,
    val avatar_thumb_url: String,
    @field:Json(name = "phone_activated") val phoneActivated: Boolean,
    @field:Json(name = "phone_code_created_at") val phoneCodeCreatedAt: String,
    @field:Json(name = "future_events_count") val futureEventsCount: String,

    @field:Json(name = "accepts_sms") val acceptsSms: Boolean,
    @field:Json(name = "search_range") val searchRange: String,
    @field:Json(name = "accepts_email") val acceptsEmail: Boolean,
    @field:Json(name = "accepts_push") val acceptsNotifications: Boolean,
    @field:Json(name = "accepts_terms") val acceptsTerms: Boolean,
    @field:Json(name = "bitmask_values") val bitmaskValues: PaypalAccountFlags
) {
}
