/*
 * Wraps a single image URL so it can be passed in a Parcel, where it is written and read back as
 * one string.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable

data class Image(val url: String) : Parcelable {

    constructor(source: Parcel) : this(source.readString())

    /**
     * A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(url)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            override fun createFromParcel(source: Parcel): Image = Image(source)
            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }
}
