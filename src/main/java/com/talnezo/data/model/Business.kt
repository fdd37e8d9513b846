/*
 * A Business is an immutable, Parcelable model of one business listing. The companion's fromApi
 * turns API attributes, plus optional included "shifts" entries, into an instance. Computed
 * properties derive display text, address strings, flags and a formatting locale from the stored
 * fields. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * with the mutable selected flag last. Because selected is declared outside the primary
 * constructor, equals, hashCode and copy ignore it, and withFavoriteInfo returns an instance with
 * it reset to false.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable
import android.support.v4.os.LocaleListCompat
import com.talnezo.capitalizeWords
import com.talnezo.data.api.business.BusinessAttributes
import com.talnezo.data.api.business.BusinessIncluded
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import timber.log.Timber
import java.util.Locale

/**
 * The private fields whose names end in Value hold raw address text. Callers read them through the
 * capitalizing city, street and neighborhood getters, while fullAddress and shortAddress use them
 * unchanged.
 */
data class Business(
        val id: String,
        val uuid: String,
        val name: String,
        val slug: String,
        val description: String?,
        val country: String,
        val currency: String,
        private val cityValue: String?,
        val state: String?,
        private val streetValue: String?,
        val streetNumber: String?,
        private val neighborhoodValue: String?,
        val distance: Float,
        val coverImage: String,
        val pictures: List<BusinessPicture>,
        val ratingAverage: Float,
        val ratingCount: Int,
        val favoriteCount: Int,
        val favoriteId: Int,
        val latitude: Double,
        val longitude: Double,
        val phone: String,
        val website: String?,
        val facebook: String?,
        val twitter: String?,
        val instagram: String?,
        val googlePlus: String?,
        val isDisplayable: Boolean,
        val isSchedulable: Boolean,
        val isManageable: Boolean,
        val isAcceptsCreditCard: Boolean,
        val isAcceptsDebitCard: Boolean,
        val isAcceptsCheck: Boolean,
        val hasParkingLot: Boolean,
        val hasOffer: Boolean,
        val schedules: List<BusinessSchedule>,
        val requiresPayment: Boolean = false) : Parcelable {

    /**
     * JvmName makes the Java getter isSelected. Since this is a body property, it is left out of
     * data-class equality and copy and is only carried across by the Parcel code.
     */
    @get:JvmName("isSelected")
    var selected: Boolean = false

    /**
     * An empty slug falls back to name. Any non-empty slug is shown as is.
     */
    val displayName: String
        get() = if (slug.isEmpty()) name else slug

    /**
     * A null city yields an empty string rather than null, so callers never need a null check.
     */
    val city: String
        get() = cityValue?.capitalizeWords() ?: ""

    val street: String
        get() = streetValue?.capitalizeWords() ?: ""

    val neighborhood: String
        get() = neighborhoodValue?.capitalizeWords() ?: ""

    /**
     * Both this and isBrazilian compare the exact code "BR", so a lowercase "br" gives false.
     */
    val inBrazil: Boolean
        get() = country == "BR"

    val isBrazilian: Boolean
        get() = country == "BR"

    /**
     * Zero means not favorited, matching the 0 that fromApi stores when the API has no
     * userFavorite.
     */
    val isFavorite: Boolean
        get() = favoriteId != 0

    val isBookable: Boolean
        get() = isDisplayable && isSchedulable

    val isEditable: Boolean
        get() = isDisplayable && isManageable

    /**
     * The raw, uncapitalized values are used, and %s prints a null part as "null". For example,
     * "Rua A", "10", "Centro", "Rio" and "RJ" give "Rua A, 10, Centro. Rio - RJ".
     */
    val fullAddress: String
        get() = String.format(
                Locale.getDefault(), "%1\$s, %2\$s, %3\$s. %4\$s - %5\$s",
                streetValue,
                streetNumber,
                neighborhoodValue,
                cityValue,
                state)

    /**
     * Neighborhood is left out and the city and state go on a second line, as in "Rua A, 10 \nRio
     * - RJ".
     */
    val shortAddress: String
        get() = String.format(
                Locale.getDefault(), "%1\$s, %2\$s \n%3\$s - %4\$s",
                streetValue,
                streetNumber,
                cityValue,
                state)

    /**
     * Only the currency decides the locale. "BRL" maps to the first entry parsed from "pt-BR", and
     * any other code, such as "EUR", maps to Locale.US.
     */
    val locale: Locale
        get() = if (currency == "BRL") {
            val list = LocaleListCompat.forLanguageTags("pt-BR")
            list.get(0)
        } else {
            Locale.US
        }

    /**
     * Every field except the two favorite values is passed through unchanged. Because this builds
     * a new instance, selected goes back to false.
     */
    fun withFavoriteInfo(favoriteId: Int, favoriteCount: Int): Business {
        return Business(
                id, uuid, name, slug, description, country, currency,
                cityValue, state, streetValue, streetNumber, neighborhoodValue, distance, coverImage,
                pictures, ratingAverage, ratingCount, favoriteCount, favoriteId, latitude,
                longitude, phone, website, facebook, twitter, instagram, googlePlus,
                isDisplayable, isSchedulable, isManageable, isAcceptsCreditCard, isAcceptsDebitCard,
                isAcceptsCheck, hasParkingLot, hasOffer, schedules, requiresPayment)
    }

    /**
     * The reads follow writeToParcel's order exactly, and each Boolean is stored as an Int where 1
     * means true. Reordering any field on either side would shift every later value.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readFloat(),
            source.readString(),
            source.createTypedArrayList(BusinessPicture.CREATOR),
            source.readFloat(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readDouble(),
            source.readDouble(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            ArrayList<BusinessSchedule>().apply { source.readList(this, BusinessSchedule::class.java.classLoader) },
            1 == source.readInt()
    ) {
        // selected is not a constructor parameter, so it is read last, after the primary
        // constructor has consumed all the other fields.
        selected = 1 == source.readInt()
    }

    /**
     * A null dest writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.apply {
            writeString(id)
            writeString(uuid)
            writeString(name)
            writeString(slug)
            writeString(description)
            writeString(country)
            writeString(currency)
            writeString(cityValue)
            writeString(state)
            writeString(streetValue)
            writeString(streetNumber)
            writeString(neighborhoodValue)
            writeFloat(distance)
            writeString(coverImage)
            // writeTypedList pairs with createTypedArrayList and BusinessPicture.CREATOR on the
            // reading side.
            writeTypedList(pictures)
            writeFloat(ratingAverage)
            writeInt(ratingCount)
            writeInt(favoriteCount)
            writeInt(favoriteId)
            writeDouble(latitude)
            writeDouble(longitude)
            writeString(phone)
            writeString(website)
            writeString(facebook)
            writeString(twitter)
            writeString(instagram)
            writeString(googlePlus)
            writeInt((if (isDisplayable) 1 else 0))
            writeInt((if (isSchedulable) 1 else 0))
            writeInt((if (isManageable) 1 else 0))
            writeInt((if (isAcceptsCreditCard) 1 else 0))
            writeInt((if (isAcceptsDebitCard) 1 else 0))
            writeInt((if (isAcceptsCheck) 1 else 0))
            writeInt((if (hasParkingLot) 1 else 0))
            writeInt((if (hasOffer) 1 else 0))
            // writeList pairs with readList, which uses BusinessSchedule's class loader to rebuild
            // the elements.
            writeList(schedules)
            writeInt((if (requiresPayment) 1 else 0))
            writeInt((if (selected) 1 else 0))
        }
    }

    override fun describeContents() = 0

    companion object factory {
        @JvmField
        val CREATOR: Parcelable.Creator<Business> = object : Parcelable.Creator<Business> {
            override fun createFromParcel(source: Parcel): Business = Business(source)
            override fun newArray(size: Int): Array<Business?> = arrayOfNulls(size)
        }

        /**
         * Equivalent to the three-argument fromApi with no included entries, so the schedule list is
         * empty.
         */
        fun fromApi(id: String, attr: BusinessAttributes): Business {
            return this.fromApi(id, attr, null)
        }

        /**
         * Absent cover, favorite and location fall back to "", 0 and 0.0. Index 0 of location is
         * read as latitude and index 1 as longitude.
         */
        fun fromApi(id: String, attr: BusinessAttributes, included: List<BusinessIncluded>?): Business {
            val cover = attr.coverImage?.resizedCover ?: ""
            val favId = attr.userFavorite?.id ?: 0
            val lat: Double = attr.location?.get(0)?.toDouble() ?: 0.0
            val lng: Double = attr.location?.get(1)?.toDouble() ?: 0.0

            Timber.d("CoverImage: %s", cover)

            val pictures = attr.pictures.map {
                BusinessPicture(it.id, it.caption, Image(it.image.url))
            }

            // Only entries whose type is "shifts" become schedules, and a null included list gives
            // an empty list.
            val schedules: List<BusinessSchedule> = included
                    ?.filter { it.type == "shifts" }
                    ?.map {
                        val attributes = it.attributes
                        // For example, weekDay 1 maps to index 0 (MONDAY), 7 maps to SUNDAY, and 0
                        // also maps to index 6, SUNDAY.
                        val weekDay = attributes.weekDay
                        // Week days are 1-based; values below 1 fall back to the last day
                        val forWeekDay = DayOfWeek.values()[if (weekDay - 1 >= 0) weekDay - 1 else 6]
                        // LocalTime.parse expects ISO times such as "09:00" and throws on any
                        // other format, which aborts the whole conversion.
                        BusinessSchedule(forWeekDay, LocalTime.parse(attributes.startTime), LocalTime.parse(attributes.endTime))
                    } ?: listOf()

            // The arguments are positional, so their order must match the primary constructor
            // parameter for parameter.
            return Business(id,
                    attr.uuid, attr.name, attr.slug, attr.description, attr.country,
                    attr.currency, attr.city, attr.state, attr.street,
                    attr.streetNumber, attr.neighborhood, attr.distance, cover,
                    pictures, attr.ratingAverage, attr.ratingCount, attr.favoriteCount,
                    favId, lat, lng, attr.phone, attr.website, attr.facebook,
                    attr.twitter, attr.instagram, attr.googlePlus, attr.displayable,
                    attr.schedulable, attr.manageable, attr.acceptsCreditCard,
                    attr.acceptsDebitCard, attr.acceptsCheck, attr.hasParkingLot,
                    attr.hasOffer, schedules, attr.requiresPayment)
        }
    }
}
