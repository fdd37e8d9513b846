/*
 * Wraps one resource identifier under a data key.
 */
package com.talnezo.data.api.repository.dto

import com.talnezo.professional.api.model.ResourceIdentifier

data class AddressRelationshipsAddressable(
    val data: ResourceIdentifier
)
