/*
 * Holds one address's fields under snake_case property names; only zipcode and neighborhood may be
 * null, and addressable_type defaults to "User" when omitted.
 */
package com.talnezo.data.api.repository.dto

data class UserAddressAttributes(
        val address_type: String,
        val street: String,
        val street_number: Int,
        val complement: String,
        val zipcode: String?,
        val neighborhood: String?,
        val city: String,
        val state: String,
        val country: String,
        val addressable_type: String = "User"
)
{
    /**
     * Replaces the data-class default so the text is labelled UserAddressesRsp_Attribute rather
     * than the class name.
     */
    override fun toString(): String
    {
        return "UserAddressesRsp_Attribute(address_type=$address_type, " +
               "street=$street, " +
               "street_number=$street_number, " +
               "complement=$complement, " +
               "zipcode=$zipcode, " +
               "neighborhood=$neighborhood, " +
               "city=$city, " +
               "state=$state, " +
               "country=$country, " +
               "addressable_type=$addressable_type)"
    }
}
