/*
 * Holds one user address as a Parcelable value that can be passed between Android components.
 * Instances come from two mappers, one for geocoder results and one for API address items, or from
 * a Parcel through CREATOR. The Parcel constructor and writeToParcel must keep the same field
 * order. The derived getters read only the stored fields.
 */
package com.talnezo.data.model

import android.location.Address
import android.os.Parcel
import android.os.Parcelable
import com.talnezo.data.api.repository.dto.UserAddressItem
import com.talnezo.util.StateCodes

/*
    Used as adapter class between backend and client:
    - response UserAddressItem
 */
data class PlaceAddress(
    val id: String?,
    val addressType: String,
    val street: String,
    val streetNumber: Int,
    val neighborhood: String?,
    val city: String,
    val state: String,
    val country: String,
    val zipcode: String?,
    val complement: String?,
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; the non-null fields use !!, so
     * a null in any of those slots throws here.
     */
    constructor(source: Parcel) : this(
        id = source.readString(),
        addressType = source.readString()!!,
        street = source.readString()!!,
        streetNumber = source.readInt(),
        neighborhood = source.readString(),
        city = source.readString()!!,
        state = source.readString()!!,
        country = source.readString()!!,
        zipcode = source.readString(),
        complement = source.readString(),
    )

    /**
     * Appends the number only when it is positive: street "Main St" with 12 gives "Main St, 12",
     * and with 0 gives just "Main St".
     */
    val formattedStreet: String
        get() = ("$street, $streetNumber").takeIf { streetNumber > 0 } ?: street

    /**
     * The three type checks are exact, case-sensitive matches, so a type outside "home", "work"
     * and "other" makes all three false.
     */
    val isHome
        get() = addressType == "home"
    val isWork
        get() = addressType == "work"
    val isOther
        get() = addressType == "other"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaceAddress> {
            override fun createFromParcel(parcel: Parcel): PlaceAddress {
                return PlaceAddress(parcel)
            }

            override fun newArray(size: Int): Array<PlaceAddress?> {
                return arrayOfNulls(size)
            }
        }

        // Maps from a geocoder Address
        fun fromAddress(address: Address, addressType: String, id: String? = null): PlaceAddress {
            // A house number that is missing or not purely numeric, such as "12A", becomes 0, so
            // formattedStreet then shows the street alone. A missing neighborhood, city or zipcode
            // becomes "", and complement is always "".
            return PlaceAddress(
                id = id,
                addressType = addressType,
                street = address.thoroughfare,
                streetNumber = address.subThoroughfare?.toIntOrNull() ?: 0,
                neighborhood = address.subLocality ?: "",
                city = address.locality ?: "",
                state = StateCodes.toStateCode(address.adminArea),
                country = address.countryCode,
                zipcode = address.postalCode ?: "",
                complement = "",
            )
        }

        // Maps from API response item
        fun fromPlaceItem(item: UserAddressItem) = item.attributes.run {
            // Copies the item's attributes as they are, except that a null zipcode becomes "".
            PlaceAddress(
                id = item.id,
                addressType = address_type,
                street = street,
                streetNumber = street_number,
                neighborhood = neighborhood,
                city = city,
                state = state,
                country = country,
                zipcode = zipcode ?: "",
                complement = complement,
            )
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the Parcel constructor's read order field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(addressType)
        dest.writeString(street)
        dest.writeInt(streetNumber)
        dest.writeString(neighborhood)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(country)
        dest.writeString(zipcode)
        dest.writeString(complement)
    }

}
