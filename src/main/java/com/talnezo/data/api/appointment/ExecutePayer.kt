/*
 * Wraps the resource identifier sent as the payer of an execute-payment request.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class ExecutePayer(val data: ResourceIdentifier)
