/*
 * Wraps the resource identifiers sent as the items of an execute-payment request.
 */
package com.talnezo.data.api.appointment

import com.talnezo.professional.api.model.ResourceIdentifier

class ExecuteItems(val data: List<ResourceIdentifier>)
