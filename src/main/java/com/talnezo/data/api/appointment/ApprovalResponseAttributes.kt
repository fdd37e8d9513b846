/*
 * Attributes of an approval response: the payment method and its approval details.
 */
package com.talnezo.data.api.appointment

class ApprovalResponseAttributes (val payment_method: String, val details: ApprovalDetails)
