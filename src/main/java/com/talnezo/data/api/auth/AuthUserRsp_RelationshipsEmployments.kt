/*
 * Holds a list of ResourceIdentifier values under data, linking many resources.
 */
package com.talnezo.data.api.auth

import com.talnezo.professional.api.model.ResourceIdentifier

data class AuthUserRsp_RelationshipsEmployments(
    val data: List<ResourceIdentifier>
)
