/*
 * Payload of an execute-payment request: PayPal attributes and relationships, with type defaulting
 * to "payments".
 */
package com.talnezo.data.api.appointment

class ExecuteData(
        val attributes: PayPalAttributes,
        val relationships: ExecuteRelationships,
        val type: String = "payments"
) {
}
