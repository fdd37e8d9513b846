/*
 * Holds a weekday number with start and end time strings, mapped by Moshi from the wday,
 * start_time and end_time keys.
 */
package com.talnezo.data.api.business

import com.squareup.moshi.Json

data class BusinessesRsp_IncludedAttributes(
    @field:Json(name = "wday") val weekDay: Int = 0,

    @field:Json(name = "start_time") val startTime: String? = "",

    @field:Json(name = "end_time") val endTime: String? = ""
)
