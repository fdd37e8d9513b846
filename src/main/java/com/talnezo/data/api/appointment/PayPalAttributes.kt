/*
 * Execute attributes carrying PayPal details; payment_method defaults to "paypal_plus", the same
 * value ApprovalAttributes uses.
 */
package com.talnezo.data.api.appointment

class PayPalAttributes(val details:PayPalDetails, val payment_method: String = "paypal_plus"){
    constructor(payerId: String, transactionUuid: String):this(
            PayPalDetails(payerId, transactionUuid)
    )
}
