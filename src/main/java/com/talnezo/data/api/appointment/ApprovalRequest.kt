/*
 * Top-level body of an approval request; the secondary constructor nests default
 * ApprovalAttributes with relationships built from the user and appointment ids.
 */
package com.talnezo.data.api.appointment

class ApprovalRequest (val data: ApprovalData){
    constructor(
            userId:String,
            appointmentId:String
    ):this(
            ApprovalData(
                    ApprovalAttributes(),
                    ApprovalRelationships(userId, appointmentId)
            )
    )
}
