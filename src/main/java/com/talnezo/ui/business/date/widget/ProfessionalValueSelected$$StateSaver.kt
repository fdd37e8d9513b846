/*
 * Saves and restores a ProfessionalValueSelected view's professional and businessLocale through
 * the Android-State injector. Both fields go into the bundle that putParent returns. On restore
 * they are read back under the same keys, and the parent state is then returned for the
 * superclass.
 */
package com.talnezo.ui.business.date.widget

import android.os.Bundle
import android.os.Parcelable
import com.talnezo.data.model.Professional
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.Locale

open class `ProfessionalValueSelected$$StateSaver`<T : ProfessionalValueSelected> : Injector.View<T>() {

    override fun save(ctx: T, parcel: Parcelable?): Parcelable? {
        var parcel = parcel
        parcel = HELPER.putParent(parcel)
        HELPER.putParcelable(parcel, "Professional", ctx.professional)
        // Locale is stored as Serializable since it does not implement Parcelable.
        HELPER.putSerializable(parcel, "BusinessLocale", ctx.businessLocale)
        return parcel
    }

    override fun restore(ctx: T, parcel: Parcelable?): Parcelable? {
        var parcel = parcel
        // Reading professional first runs its setter before the locale is back. The view's
        // onStateRestored then formats the price again.
        parcel = parcel as Bundle?
        ctx.professional = HELPER.getParcelable(parcel, "Professional") as Professional?
        ctx.businessLocale = HELPER.getSerializable(parcel, "BusinessLocale") as Locale?
        parcel = HELPER.getParent(parcel)
        return parcel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.talnezo.ui.business.date.widget.ProfessionalValueSelected\$\$StateSaver", BUNDLERS)
    }
}
