/*
 * Saves and restores a ServiceSelected view's service through the Android-State injector. save
 * wraps the parent state with putParent and writes the service under the "Service" key. restore
 * reads it back, which refreshes the view through its setter, and returns the unwrapped parent
 * state.
 */
package com.talnezo.ui.business.date.widget

import android.os.Bundle
import android.os.Parcelable
import com.talnezo.data.model.Service
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `ServiceSelected$$StateSaver`<T : ServiceSelected> : Injector.View<T>() {

    override fun save(ctx: T, parcel: Parcelable?): Parcelable? {
        var parcel = parcel
        parcel = HELPER.putParent(parcel)
        HELPER.putParcelable(parcel, "Service", ctx.service)
        return parcel
    }

    override fun restore(ctx: T, parcel: Parcelable?): Parcelable? {
        var parcel = parcel
        // Expects the Bundle from save. The service must be read before getParent returns the
        // inner parent state.
        parcel = parcel as Bundle?
        ctx.service = HELPER.getParcelable(parcel, "Service") as Service?
        parcel = HELPER.getParent(parcel)
        return parcel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.talnezo.ui.business.date.widget.ServiceSelected\$\$StateSaver", BUNDLERS)
    }
}
