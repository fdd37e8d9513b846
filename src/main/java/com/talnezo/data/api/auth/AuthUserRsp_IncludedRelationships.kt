/*
 * Data holder whose only property is one business relationship wrapper.
 */
package com.talnezo.data.api.auth

data class AuthUserRsp_IncludedRelationships(
    val business: AuthUserRsp_IncludedRelationshipsBusiness
)
