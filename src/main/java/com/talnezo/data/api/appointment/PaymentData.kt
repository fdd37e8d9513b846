/*
 * Payload of a plain payment request; its type is "payments" by default.
 */
package com.talnezo.data.api.appointment

class PaymentData(
        val attributes: PaymentMethodAttributes,
        val relationships: PaymentRelationships,
        val type: String ="payments"
)
