/*
 * Wraps the resource identifier sent as the payer of a payment request.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class PaymentPayer(val data: ResourceIdentifier)
