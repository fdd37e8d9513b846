/*
 * Links an approval request to its payer and its items; the secondary constructor builds both from
 * plain id strings.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class ApprovalRelationships (val payer: ApprovalPayer, val items: ApprovalItems) {
    /**
     * Example: ids "7" and "42" give the payer ResourceIdentifier("7", "users") and the items list
     * [ResourceIdentifier("42", "appointments")].
     */
    constructor(
            userId: String,
            appointmentId: String
    ) : this(
            ApprovalPayer( ResourceIdentifier(userId, "users") ),
            ApprovalItems( listOf<ResourceIdentifier>( ResourceIdentifier(appointmentId, "appointments") ) )
    )
}
