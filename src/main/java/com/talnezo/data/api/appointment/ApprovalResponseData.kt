/*
 * Data of an approval response; unlike the request classes, its type has no default.
 */
package com.talnezo.data.api.appointment

class ApprovalResponseData (val attributes: ApprovalResponseAttributes, val type: String)
