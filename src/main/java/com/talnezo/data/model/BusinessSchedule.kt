/*
 * Holds the opening and closing times for one weekday and lets them travel in an Android Parcel.
 * The day is stored as its DayOfWeek ordinal, and the day property turns it back into a DayOfWeek.
 */
package com.talnezo.data.model

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime

data class BusinessSchedule(
    private val dayOfWeek: Int,

    val open: LocalTime?,
    val close: LocalTime?) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them: the int day, then open, then
     * close.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readSerializable() as LocalTime?,
        source.readSerializable() as LocalTime?
    )

    constructor(dayOfWeek: DayOfWeek, start: LocalTime?, end: LocalTime?) : this(dayOfWeek.ordinal, start, end)

    /**
     * Indexes DayOfWeek.values(), so the stored int must be from 0 (MONDAY) to 6 (SUNDAY); for
     * example, 2 gives WEDNESDAY.
     */
    val day: DayOfWeek
        get() = DayOfWeek.values()[dayOfWeek]

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(dayOfWeek)
        parcel?.writeSerializable(open)
        parcel?.writeSerializable(close)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusinessSchedule> = object : Parcelable.Creator<BusinessSchedule> {
            override fun createFromParcel(source: Parcel): BusinessSchedule = BusinessSchedule(source)
            override fun newArray(size: Int): Array<BusinessSchedule?> = arrayOfNulls(size)
        }
    }

}
