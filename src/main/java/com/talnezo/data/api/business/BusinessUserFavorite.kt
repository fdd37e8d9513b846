/*
 * Links a user id to a favorite's id and type.
 */
package com.talnezo.data.api.business

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class BusinessUserFavorite(
    val id: Int,
    @SerializedName("user_id")
    @field:Json(name = "user_id")
    val userId: Int,
    @SerializedName("favorable_id")
    @field:Json(name = "favorable_id")
    val favorableId: Int,
    @SerializedName("favorable_type")
    @field:Json(name = "favorable_type")
    val favorableType: String
)
