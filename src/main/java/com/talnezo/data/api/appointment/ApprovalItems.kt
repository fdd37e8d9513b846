/*
 * Wraps the list of resource identifiers sent as the items of an approval request.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class ApprovalItems(val data: List<ResourceIdentifier>)
