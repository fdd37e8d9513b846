/*
 * User resource with id, type, AuthUserRsp_Attributes and the UserRelationships that link it to
 * employments.
 */
package com.talnezo.data.api.auth

data class AuthUserRspData(
    val id: String,
    val type: String,
    val attributes: AuthUserRsp_Attributes,
    val relationships: UserRelationships
) {
}
