/*
 * Holds an avatar's base URL plus its tiny, thumb, medium and large variant URLs, and passes them
 * between Android components as a Parcelable.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable
import com.talnezo.data.api.base.avatar.AvatarSizes

data class UserAvatar (val url: String, val tiny: String, val thumb: String, val medium: String, val large:String): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAvatar> = object : Parcelable.Creator<UserAvatar> {
            override fun createFromParcel(source: Parcel): UserAvatar {
                return UserAvatar(source)
            }

            override fun newArray(size: Int): Array<UserAvatar?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Takes the url field of each size entry in the API response.
         */
        fun fromResponse(rsp: AvatarSizes): UserAvatar {
            return UserAvatar(rsp.url, rsp.tiny.url, rsp.thumb.url, rsp.medium.url, rsp.large.url)
        }
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them, so reordering either
     * side mixes up the sizes.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString())

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(url)
        parcel?.writeString(tiny)
        parcel?.writeString(thumb)
        parcel?.writeString(medium)
        parcel?.writeString(large)
    }

    override fun describeContents(): Int {
        return 0
    }
}
