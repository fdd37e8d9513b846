/*
 * Builds the relationship naming an address's owner.
 */
package com.talnezo.data.api.repository.dto

import com.talnezo.professional.api.model.ResourceIdentifier

data class AddressRelationships(
    val addressable: AddressRelationshipsAddressable
) {
    /**
     * Lowercases "User", so the identifier's type is "user" while addressable_type stays "User".
     */
    constructor(userID: String) : this(
        AddressRelationshipsAddressable(ResourceIdentifier(userID, "User".toLowerCase()))
    )
}
