package com.talnezo.data.api.business

/**
 * With no name annotation, renaming hous changes the JSON key read.
 */
data class BusinessRelationships(
    val hous: BusinessEmployments
)
