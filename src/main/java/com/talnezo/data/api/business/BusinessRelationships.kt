package com.talnezo.data.api.business

/**
 * With no name annotation, renaming hours changes the JSON key read.
 */
data class BusinessRelationships(
    val hours: BusinessEmployments
)
