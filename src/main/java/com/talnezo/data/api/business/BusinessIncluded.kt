/*
 * Resource with id, type and BusinessesRsp_IncludedAttributes, as listed in a BusinessesResponse's
 * included list.
 */
package com.talnezo.data.api.business

data class BusinessIncluded(
    val id: String,
    val type: String,
    val attributes: BusinessesRsp_IncludedAttributes
)
