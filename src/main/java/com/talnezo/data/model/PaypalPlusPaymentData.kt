package com.talnezo.data.model

/**
 * Pairs a payment approval URL with the uuid of its transaction.
 */
data class PaypalPlusPaymentData(val approvalUrl: String, val transactionUuid: String)
