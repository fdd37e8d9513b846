/*
 * Holds a captioned business image tied to what it depicts.
 */
package com.talnezo.data.api.business

import com.talnezo.data.model.TypedId
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class BusinessPicture(
    val caption: String,
    val image: BusinessImage,
    @SerializedName("depicted_id")
    @field:Json(name = "depicted_id")
    val depictedId: String,
    @SerializedName("depicted_type")
    @field:Json(name = "depicted_type")
    val depictedType: String
) : TypedId()
