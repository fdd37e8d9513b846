/*
 * Attributes of a payment request; the default method is "paypal", not the "paypal_plus" used by
 * the approval and execute classes.
 */
package com.talnezo.data.api.appointment

class PaymentMethodAttributes ( val payment_method: String = "paypal" )
