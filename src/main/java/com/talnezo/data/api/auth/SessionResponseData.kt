/*
 * Session resource made of its type and SessionRspAttributes, with no id field.
 */
package com.talnezo.data.api.auth

data class SessionResponseData(val type: String,
                          val attributes: SessionRspAttributes
)
