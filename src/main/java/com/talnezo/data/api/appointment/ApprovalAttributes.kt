/*
 * Default attributes for an approval request: payment method "paypal_plus", agent "ios".
 */
package com.talnezo.data.api.appointment

class ApprovalAttributes(
        val payment_method: String = "paypal_plus",
        val agent: String = "ios"
)
