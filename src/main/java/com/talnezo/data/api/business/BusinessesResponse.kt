/*
 * List response: the business items, plus an included list that may be null.
 */
package com.talnezo.data.api.business

data class BusinessesResponse(
    val data: List<BusinessItem>,
    val included: List<BusinessIncluded>?
)
