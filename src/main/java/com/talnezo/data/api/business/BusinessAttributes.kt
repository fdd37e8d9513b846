/*
 * Holds a business's attributes as read from JSON by either Gson or Moshi. Each renamed property
 * carries both @SerializedName and @field:Json, so both libraries map it to the same snake_case
 * key. Every property has a default of an empty string, false, zero, an empty list or null, so a
 * key the payload omits leaves its default. Most var properties have private setters, so code
 * outside the class can only read them.
 */
package com.talnezo.data.api.business

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

open class BusinessAttributes {
    /**
     * Properties without annotations, such as uuid, name and pictures, map to JSON keys with the
     * same name.
     */
    val uuid: String = ""

    val name: String = ""
    val slug: String = ""
    val description: String = ""

    val country: String = ""
    val currency: String = ""
    val city: String = ""
    val state: String = ""
    val street: String = ""
    @SerializedName("street_number") @field:Json(name = "street_number") val streetNumber: String = ""
    val neighborhood: String = ""
    val phone: String = ""
    val website: String = ""
    val pictures: List<BusinessPicture> = emptyList()

    /**
     * This stays null when the payload has no cover image, so callers must check for null before
     * they read resizedCover.
     */
    @SerializedName("cover_image")
    @field:Json(name = "cover_image")
    var coverImage: BusinessesRsp_CoverImage? = null
        private set

    @SerializedName("facebook_fanpage") @field:Json(name = "facebook_fanpage") val facebook: String = ""
    @SerializedName("twitter_profile") @field:Json(name = "twitter_profile") val twitter: String = ""
    @SerializedName("instagram_profile") @field:Json(name = "instagram_profile") val instagram: String = ""
    @SerializedName("googleplus_profile") @field:Json(name = "googleplus_profile") val googlePlus: String = ""

    @SerializedName("schedulable")
    @field:Json(name = "schedulable")
    var schedulable: Boolean = false
        private set

    @SerializedName("displayable")
    @field:Json(name = "displayable")
    var displayable: Boolean = false
        private set

    @SerializedName("rating_average")
    @field:Json(name = "rating_average")
    var ratingAverage: Float = 0f
        private set

    @SerializedName("rating_count")
    @field:Json(name = "rating_count")
    var ratingCount: Int = 0
        private set

    @SerializedName("favorite_count")
    @field:Json(name = "favorite_count")
    var favoriteCount: Int = 0
        private set

    @SerializedName("has_valid_offer")
    @field:Json(name = "has_valid_offer")
    var hasOffer: Boolean = false
        private set

    /**
     * Unlike the list of pictures, this list has no empty default and stays null when the key is
     * absent.
     */
    var location: List<String>? = null
        private set

    var distance: Float = 0f
        private set

    @SerializedName("has_parking_lot")
    @field:Json(name = "has_parking_lot")
    var hasParkingLot: Boolean = false
        private set

    @SerializedName("accepts_credit_card")
    @field:Json(name = "accepts_credit_card")
    var acceptsCreditCard: Boolean = false
        private set

    @SerializedName("accepts_debit_card")
    @field:Json(name = "accepts_debit_card")
    var acceptsDebitCard: Boolean = false
        private set

    @SerializedName("accepts_check")
    @field:Json(name = "accepts_check")
    var acceptsCheck: Boolean = false
        private set

    /**
     * This property keeps a public setter, so code outside the class can change it after parsing.
     */
    @SerializedName("requires_payment")
    @field:Json(name = "requires_payment")
    var requiresPayment: Boolean = false

    @SerializedName("manageable")
    @field:Json(name = "manageable")
    var manageable: Boolean = false
        private set

    /**
     * This is nullable and stays null when the key is missing or null in the payload.
     */
    @SerializedName("user_favorite")
    @field:Json(name = "user_favorite")
    var userFavorite: BusinessUserFavorite? = null
        private set
}
