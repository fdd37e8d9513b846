/*
 * Holds the transaction id and the approval URL carried in an approval response.
 */
package com.talnezo.data.api.appointment

class ApprovalDetails (val transaction_id: String, val approval_url: String)
