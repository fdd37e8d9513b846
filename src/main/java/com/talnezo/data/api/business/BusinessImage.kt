/*
 * An image of a business, carried only as its URL string.
 */
package com.talnezo.data.api.business

data class BusinessImage(val url: String)
