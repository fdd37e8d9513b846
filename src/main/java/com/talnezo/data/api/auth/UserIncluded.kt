/*
 * Resource with id, type, UserIncludedAttributes and its own AuthUserRsp_IncludedRelationships.
 */
package com.talnezo.data.api.auth

data class UserIncluded(
    val id: String,
    val type: String,
    val attributes: UserIncludedAttributes,
    val relationships: AuthUserRsp_IncludedRelationships
)
