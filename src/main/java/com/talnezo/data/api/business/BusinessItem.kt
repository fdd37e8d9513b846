/*
 * Business resource that holds attributes and relationships; it extends TypedId.
 */
package com.talnezo.data.api.business

import com.talnezo.data.model.TypedId

data class BusinessItem(
    val attributes: BusinessAttributes,
    val relationships: BusinessRelationships
) : TypedId()
