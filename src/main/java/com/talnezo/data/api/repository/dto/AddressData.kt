/*
 * Wraps one address resource: attributes, owner relationship, optional id, type "addresses".
 */
package com.talnezo.data.api.repository.dto

data class AddressData(
    val attributes: AddressAttributes,
    val relationships: AddressRelationships,
    val id: String? = null,
    val type: String = "addresses"
)
