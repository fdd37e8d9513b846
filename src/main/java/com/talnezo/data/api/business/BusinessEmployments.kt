/*
 * Wraps a list of typed identifiers under one data key.
 */
package com.talnezo.data.api.business

import com.talnezo.data.model.TypedId

data class BusinessEmployments(
    val data: List<TypedId>
)
