/*
 * Relationships of an execute-payment request; here items come before payer, the reverse of
 * ApprovalRelationships.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class ExecuteRelationships (val items: ExecuteItems, val payer: ExecutePayer) {
    /**
     * This constructor always yields exactly one "appointments" item and one "users" payer.
     */
    constructor(userID:String, appointmentId: String) : this(
            ExecuteItems( listOf( ResourceIdentifier(appointmentId, "appointments") ) ),
            ExecutePayer( ResourceIdentifier(userID, "users") )
    )
}
