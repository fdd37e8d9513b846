/*
 * Pairs a PayPal Plus checkout URL with a transaction UUID.
 */
package com.talnezo.data.model

data class PaypalPlusPaymentData(val checkoutUrl: String, val transactionUuid: String)
