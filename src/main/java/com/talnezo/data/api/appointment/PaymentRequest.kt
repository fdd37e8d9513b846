/*
 * Top-level body of a payment request; the secondary constructor combines the default "paypal"
 * attributes with relationships built from the user and appointment ids.
 */
package com.talnezo.data.api.appointment

class PaymentRequest (val data:PaymentData){
    constructor(userID:String, appointmentId:String) : this(
            PaymentData(
                    PaymentMethodAttributes(),
                    PaymentRelationships(userID, appointmentId)
            )
    )
}
