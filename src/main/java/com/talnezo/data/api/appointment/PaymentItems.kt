/*
 * Wraps the resource identifiers sent as the items of a payment request.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class PaymentItems(val data : List<ResourceIdentifier>)
