package com.talnezo.data.api.business

/**
 * included may be null when the response carries no side records.
 */
data class BusinessesRsp(
    val data: List<BusinessesRsp_Item>,
    val included: List<BusinessesRsp_Included>?
)
