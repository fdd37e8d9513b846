/*
 * Pairs an id with its UserAddressAttributes, typed "addresses" by default; toString prints the
 * attributes through their own override.
 */
package com.talnezo.data.api.repository.dto

data class UserAddressItem(
        val id: String,
        val attributes: UserAddressAttributes,
        val type: String = "addresses")
{
    override fun toString(): String
    {
        return "UserAddressesRsp_Item(" +
               "id=$id, " +
               "attributes=$attributes, " +
               "type=$type)"
    }
}
