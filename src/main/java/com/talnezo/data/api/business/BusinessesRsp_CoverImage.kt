/*
 * Holds the URLs of a business cover image in a default listing size and three optional widths.
 * resizedCover reads the screen width from the app context on each access and returns the first
 * width-appropriate variant that is present. If no suitable variant is present, it falls back to
 * the default listing URL.
 */
package com.talnezo.data.api.business

import com.talnezo.App
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class BusinessesRsp_CoverImage(
    val url: String,
    val listing: BusinessesRsp_Listing,
    @SerializedName("listing_480") @field:Json(name = "listing_480") val listing480: BusinessesRsp_Listing?,
    @SerializedName("listing_768") @field:Json(name = "listing_768") val listing768: BusinessesRsp_Listing?,
    @SerializedName("listing_1280") @field:Json(name = "listing_1280") val listing1280: BusinessesRsp_Listing?
) {
    private val SCREEN_SIZE_SMALL = 480
    private val SCREEN_SIZE_MEDIUM = 768
    private val SIZE_TOLERANCE = 1.2f

    // Picks the listing image matching the screen width, falling back to the default listing
    val resizedCover: String
        get() {
            val context = App.getAppContext()
            val displayMetrics = context.resources.displayMetrics
            val screen_width = displayMetrics.widthPixels
            // Each threshold is scaled by 1.2 as a margin: a 500 px screen is under 576, so it
            // gets listing480; 700 and 900 px screens are under 768 and 921.6, so they get
            // listing768.
            if (screen_width < SCREEN_SIZE_SMALL) {
                if (listing480 != null) return listing480.url
            } else if (screen_width.toFloat() < SCREEN_SIZE_SMALL * SIZE_TOLERANCE) {
                if (listing480 != null) return listing480.url
            }
            if (screen_width < SCREEN_SIZE_MEDIUM) {
                if (listing768 != null) return listing768.url
            } else if (screen_width.toFloat() < SCREEN_SIZE_MEDIUM * SIZE_TOLERANCE) {
                if (listing768 != null) return listing768.url
            }
            // Only screens wider than 921.6 px, such as 1000 px, reach listing1280; a variant
            // missing at any step falls through to the later checks.
            if (screen_width > SCREEN_SIZE_MEDIUM * SIZE_TOLERANCE) {
                if (listing1280 != null) return listing1280.url
            }
            return listing.url
        }
}
