/*
 * Wraps a Professional with an optional Business and makes the pair Parcelable. writeToParcel
 * writes professional, then business, and the Parcel constructor reads them back in that order
 * through CREATOR.
 */
package com.talnezo.professional.appointment.model

import android.os.Parcel
import android.os.Parcelable
import com.talnezo.data.model.Business
import com.talnezo.data.model.Professional

class ProfessionalProfile(val professional: Professional): Parcelable {
    /**
     * Nothing outside the class can set this, and only the secondary constructors assign it.
     */
    var business: Business? = null
        private set

    constructor(professional: Professional, business: Business?) : this(professional) {
        this.business = business
    }

    /**
     * Returns the professional's id.
     */
    val professionalName: String
        get() = professional.id

    /**
     * Business is ignored here and in hashCode, so profiles with the same professional but
     * different businesses are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfessionalProfile) return false

        if (professional != other.professional) return false

        return true
    }

    override fun hashCode(): Int {
        return professional.hashCode()
    }

    override fun toString(): String {
        return "ProfessionalProfile(professional=$professional)"
    }

    constructor(source: Parcel) : this(
            source.readParcelable<com.talnezo.data.model.Professional>(Professional::class.java.classLoader)!!,
            source.readParcelable<com.talnezo.data.model.Business>(Business::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(professional, 0)
        dest.writeParcelable(business, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfessionalProfile> = object : Parcelable.Creator<ProfessionalProfile> {
            override fun createFromParcel(source: Parcel): ProfessionalProfile = ProfessionalProfile(source)
            override fun newArray(size: Int): Array<ProfessionalProfile?> = arrayOfNulls(size)
        }
    }
}
