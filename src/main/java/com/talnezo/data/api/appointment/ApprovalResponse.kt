/*
 * Top-level wrapper of an approval response, holding its single data object.
 */
package com.talnezo.data.api.appointment

class ApprovalResponse (val data: ApprovalResponseData)
