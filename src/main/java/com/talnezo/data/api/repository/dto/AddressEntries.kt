/*
 * Holds an array of user address items under a data key.
 */
package com.talnezo.data.api.repository.dto

class AddressEntries(
    val data: Array<UserAddressItem>
)
