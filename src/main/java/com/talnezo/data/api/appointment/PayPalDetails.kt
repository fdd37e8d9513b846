/*
 * Holds the payer id and transaction id sent to execute a payment.
 */
package com.talnezo.data.api.appointment

class PayPalDetails(val payer_id: String, val transaction_id: String)
