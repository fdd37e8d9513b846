/*
 * Builds the request body that sends a place address for a user.
 */
package com.talnezo.data.api.repository.dto

import com.talnezo.data.model.PlaceAddress

data class UserAddressRequest(
    val data: AddressData
) {
    /**
     * Copies PlaceAddress fields in the order AddressAttributes declares them and leaves
     * addressable_type at "User"; the relationship comes from userID and the id from
     * placeAddress.id.
     */
    constructor(userID: String, placeAddress: PlaceAddress) : this(
        AddressData(
            AddressAttributes(
                placeAddress.addressType,
                placeAddress.street,
                placeAddress.streetNumber,
                placeAddress.complement,
                placeAddress.zipcode,
                placeAddress.neighborhood,
                placeAddress.city,
                placeAddress.state,
                placeAddress.country
            ),
            AddressRelationships(userID),
            placeAddress.id
        )
    )
}
