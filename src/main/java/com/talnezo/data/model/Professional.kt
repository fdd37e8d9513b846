/*
 * Holds a professional and one service's pricing, flags and open dates as a Parcelable. It is
 * built from availability API attributes: fromProfessionalItem passes the resource id and
 * attributes to fromIdAndAttributes. Parceling goes through CREATOR into the Parcel constructor
 * and out through writeToParcel. Those two must agree on field order, and booleans are stored as
 * the ints 1 and 0.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.talnezo.capitalizeWords
import com.talnezo.data.api.appointment.AppointmentAvailability.AvailabilityDay
import com.talnezo.data.api.appointment.AppointmentAvailability.AvailabilityResource
import com.talnezo.data.api.appointment.AppointmentAvailability.ProfessionalService
import com.talnezo.data.api.appointment.ServiceList.ServiceBitmaskValues

data class Professional(
    val id: String,
    val name: String,
    val nickname: String,
    val slug: String,
    val imageUrl: String,
    val servicePrice: Float = 0.0F,
    val serviceBasePrice: Float = 0.0F,
    val hasOnlineScheduling: Boolean = false,
    @get:JvmName("hasPriceUponRequest") val hasPriceUponRequest: Boolean = false,
    val hasPriceStartingAt: Boolean = false,
    val hasOnlinePayment: Boolean = false,
    @get:JvmName("hasOffer") val hasOffer: Boolean = false,
    val availableSlots: List<AvailabilityDay> = mutableListOf(),
    @get:JvmName("isFree") val is_free: Boolean = false,
) : Parcelable {

    /**
     * Reads in writeToParcel order, and an int counts as true only when it equals 1.
     * createTypedArrayList returns a nullable list, hence the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.createTypedArrayList(AvailabilityDay.CREATOR)!!,
        parcel.readInt() == 1) {
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Professional> {
            override fun createFromParcel(parcel: Parcel): Professional {
                return Professional(parcel)
            }

            override fun newArray(size: Int): Array<Professional?> {
                return arrayOfNulls(size)
            }
        }

        fun fromProfessionalItem(professionalItem: AvailabilityResource): Professional {
            return fromIdAndAttributes(professionalItem.id, professionalItem.attributes)
        }

        fun fromIdAndAttributes(id:String, attr: ProfessionalService): Professional {
            // When the attributes have no service, the flags come from a default
            // ServiceBitmaskValues, both prices fall back to 0.0 and hasOffer falls back to false.
            val bitmaskValues = if (attr.service != null) attr.service.bitmaskValues else ServiceBitmaskValues()
            return Professional(
                id = id,
                name = attr.name.capitalizeWords(),
                nickname = attr.nickname.capitalizeWords(),
                slug = attr.slug,
                imageUrl = attr.avatar.avatar.url,
                servicePrice = attr.service?.price ?: 0.0F,
                serviceBasePrice = attr.service?.basePrice ?: 0.0F,
                hasOnlineScheduling = bitmaskValues.hasOnlineScheduling,
                hasPriceUponRequest = bitmaskValues.hasPriceUponRequest,
                hasPriceStartingAt = bitmaskValues.hasPriceStartingAt,
                hasOnlinePayment = bitmaskValues.hasOnlinePayment,
                hasOffer = attr.service?.hasOffer ?: false,
                availableSlots = attr.availableSlots?.filter {
                    // Drops slots whose date is null or empty, or whose date contains "0000"
                    // anywhere. When the attributes have no slot list, the result is an empty
                    // list.
                    !TextUtils.isEmpty(it.date) && !it.date.contains("0000")
                } ?: mutableListOf(),
                is_free = bitmaskValues.is_free)
        }
    }

    /**
     * Booleans are written as 1 or 0 to match the ==1 reads in the Parcel constructor, and the
     * field order must stay aligned with it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(nickname)
        parcel.writeString(slug)
        parcel.writeString(imageUrl)
        parcel.writeFloat(servicePrice)
        parcel.writeFloat(serviceBasePrice)
        parcel.writeInt(if (hasOnlineScheduling) 1 else 0)
        parcel.writeInt(if (hasPriceUponRequest) 1 else 0)
        parcel.writeInt(if (hasPriceStartingAt) 1 else 0)
        parcel.writeInt(if (hasOnlinePayment) 1 else 0)
        parcel.writeInt(if (hasOffer) 1 else 0)
        parcel.writeTypedList(availableSlots)
        parcel.writeInt(if (is_free) 1 else 0)
    }

    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
