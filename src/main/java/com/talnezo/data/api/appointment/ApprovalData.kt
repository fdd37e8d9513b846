/*
 * Payload of an approval request; its type is "payments" unless another value is passed.
 */
package com.talnezo.data.api.appointment

class ApprovalData(
        val attributes: ApprovalAttributes,
        val relationships: ApprovalRelationships,
        val type: String = "payments"
)
