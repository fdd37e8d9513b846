/*
 * Holds one image URL for each listing size of a cover image.
 */
package com.talnezo.data.api.business

data class BusinessesRsp_Listing(val url: String)
