/*
 * Relationships of a user resource; employments is the only link modeled.
 */
package com.talnezo.data.api.auth

data class UserRelationships(
    val employments: AuthUserRsp_RelationshipsEmployments
)
