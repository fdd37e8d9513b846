/*
 * Top-level body of an execute-payment request, built from four id strings that are split between
 * PayPal attributes and relationships.
 */
package com.talnezo.data.api.appointment

class ExecutePaymentRequest (val data:ExecuteData){
    /**
     * payerId and transactionUuid go into PayPalAttributes, while userID and appointmentId go into
     * ExecuteRelationships.
     */
    constructor(
            userID:String,
            appointmentId:String,
            payerId: String,
            transactionUuid: String
    ) : this(
            ExecuteData(
                    PayPalAttributes(payerId, transactionUuid),
                    ExecuteRelationships(userID, appointmentId)
            )
    )
}
