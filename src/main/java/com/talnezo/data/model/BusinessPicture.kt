/*
 * Carries a business picture's id, caption and image between Android components as a Parcelable.
 * The parcel constructor reads the fields in the same order writeToParcel writes them: id,
 * caption, then the nested Image. Adding a field therefore means changing both sides together.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable

data class BusinessPicture(var id: String,
                           var caption: String,
                           var image: Image) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusinessPicture> = object : Parcelable.Creator<BusinessPicture> {
            override fun createFromParcel(source: Parcel): BusinessPicture {
                return BusinessPicture(source)
            }

            override fun newArray(size: Int): Array<BusinessPicture?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readParcelable<Image>(Image::class.java.classLoader)
    )

    override fun describeContents() = 0

    /**
     * A null destination parcel makes every write a no-op.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(caption)
        dest?.writeParcelable(image, 0)
    }
}
