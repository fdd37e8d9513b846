/*
 * Wraps the single resource identifier sent as the payer of an approval request.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class ApprovalPayer (val data: ResourceIdentifier)
