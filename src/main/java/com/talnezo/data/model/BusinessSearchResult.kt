/*
 * Turns one business item from a search API response, plus that response's shared included list,
 * into a Business paired with its Service list, and lets the pair travel in a Parcel. fromApi
 * copies the item's attributes directly and hands service lookup to buildServices. buildServices
 * resolves each service the item links to by matching id and type against the included list.
 * Parceling writes the business and then the services, and the Parcel constructor reads them back
 * in that same order.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.talnezo.data.api.business.BusinessResponse.BusinessIncluded
import com.talnezo.data.api.business.BusinessResponse.BusinessItem

data class BusinessSearchResult(val business: Business, val services: ArrayList<Service>) : Parcelable {

    /**
     * Reads the Business with its class loader, then the Service list through Service.CREATOR, in
     * the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Business>(Business::class.java.classLoader),
        source.createTypedArrayList(Service.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(business, 0)
        dest.writeTypedList(services)
    }

    override fun describeContents() = 0

    companion object factory {
        @JvmField
        val CREATOR: Parcelable.Creator<BusinessSearchResult> = object : Parcelable.Creator<BusinessSearchResult> {
            override fun createFromParcel(source: Parcel): BusinessSearchResult = BusinessSearchResult(source)
            override fun newArray(size: Int): Array<BusinessSearchResult?> = arrayOfNulls(size)
        }

        /**
         * Builds the result from one item; favoriteId is 0 when userFavorite is absent, and
         * schedules start as an empty list because this mapping reads no schedule data.
         */
        fun fromApi(included: List<BusinessIncluded>, item: BusinessItem): BusinessSearchResult {
            val attributes = item.attributes

            val userFavoriteId = if (attributes.userFavorite != null) attributes.userFavorite.id else 0

            var latitude = 0.0
            var longitude = 0.0
            // Only a two-element location is used, read as [latitude, longitude]; a missing
            // location or one of size 1 or 3 leaves both at 0.0.
            if (attributes.location != null && attributes.location.size == 2) {
                latitude = attributes.location[0].toDouble()
                longitude = attributes.location[1].toDouble()
            }

            val services = buildServices(included, item)
            // Copies pictures one to one, keeping each id and caption and wrapping the image URL
            // in an Image.
            val pictures = ArrayList<BusinessPicture>(attributes.pictures.size)
            for (picture in attributes.pictures) {
                pictures.add(BusinessPicture(picture.id, picture.caption, Image(picture.image.url)))
            }

            val businessResult = Business(
                id = item.id,
                uuid = attributes.uuid,
                name = attributes.name,
                slug = attributes.slug,
                description = attributes.description,
                country = attributes.country,
                currency = attributes.currency,
                cityValue = attributes.city,
                state = attributes.state,
                streetValue = attributes.street,
                streetNumber = attributes.streetNumber,
                neighborhoodValue = attributes.neighborhood,
                distance = attributes.distance,
                coverImage = attributes.coverImage.listing.url,
                pictures = pictures,
                ratingAverage = attributes.ratingAverage,
                ratingCount = attributes.ratingCount,
                favoriteCount = attributes.favoriteCount,
                favoriteId = userFavoriteId,
                latitude = latitude,
                longitude = longitude,
                phone = attributes.phone,
                website = attributes.website,
                facebook = attributes.facebook,
                twitter = attributes.twitter,
                instagram = attributes.instagram,
                googlePlus = attributes.googlePlus,
                isDisplayable = attributes.displayable,
                isSchedulable = attributes.schedulable,
                isManageable = attributes.manageable,
                isAcceptsCreditCard = attributes.acceptsCreditCard,
                isAcceptsDebitCard = attributes.acceptsDebitCard,
                isAcceptsCheck = attributes.acceptsCheck,
                hasParkingLot = attributes.hasParkingLot,
                hasOffer = attributes.hasOffer,
                schedules = mutableListOf()
            )

            return BusinessSearchResult(businessResult, services)
        }

        /**
         * Walks the item's service relationships in order and scans included for each one, so the
         * cost grows with relationships times included entries. A relationship with no matching
         * included entry is dropped, so the result can be shorter than the relationship list.
         */
        private fun buildServices(included: List<BusinessIncluded>, item: BusinessItem): ArrayList<Service> {
            val services = ArrayList<Service>()
            for (serviceRelationship in item.relationships.services.data) {
                for (data in included) {
                    // TextUtils.equals compares by content and treats two nulls as equal; the type
                    // check stops an included entry of another type that shares the id from being
                    // taken as a service.
                    if (TextUtils.equals(data.id, serviceRelationship.id) && TextUtils.equals(data.type, "services")) {
                        val dataAttributes = data.attributes
                        val bitmaskValues = dataAttributes.bitmaskValues
                        val service = Service(
                            serviceRelationship.id,
                            dataAttributes.name,
                            dataAttributes.slug,
                            dataAttributes.description,
                            dataAttributes.price,
                            dataAttributes.basePrice,
                            dataAttributes.priceRange.min,
                            dataAttributes.priceRange.max,
                            dataAttributes.duration,
                            bitmaskValues.hasOnlineScheduling,
                            bitmaskValues.hasPriceUponRequest,
                            bitmaskValues.hasPriceStartingAt,
                            bitmaskValues.hasOnlinePayment,
                            dataAttributes.hasOffer,
                            bitmaskValues.requiresPayment,
                            bitmaskValues.is_free
                        )

                        val relationshipData = data.relationships.serviceCategory.data

                        // A service whose category relationship has no data gets categoryId "0".
                        service.categoryId = if (relationshipData != null) relationshipData.id else "0"

                        services.add(service)
                        // Stops at the first match, so an included list that repeats the same id
                        // and type still yields only one Service per relationship.
                        break
                    }
                }
            }
            return services
        }
    }

}
