/*
 * Relationships of a payment request; the secondary constructor builds the items and the payer
 * from plain id strings.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class PaymentRelationships(
        val items: PaymentItems,
        val payer: PaymentPayer
) {
        /**
         * Example: userID "7" and appointmentId "42" give items [ResourceIdentifier("42",
         * "appointments")] and payer ResourceIdentifier("7", "users").
         */
        constructor(userID:String, appointmentId: String) : this(
                PaymentItems( listOf( ResourceIdentifier(appointmentId, "appointments") ) ),
                PaymentPayer( ResourceIdentifier(userID, "users") )
        )
}
