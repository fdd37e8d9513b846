/*
 * Holds a single ResourceIdentifier under data, linking one related resource.
 */
package com.talnezo.data.api.auth

import com.talnezo.professional.api.model.ResourceIdentifier

data class AuthUserRsp_IncludedRelationshipsBusiness(
    val data: ResourceIdentifier
)
