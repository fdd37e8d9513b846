/*
 * Saves and restores the dateTime slot of a DateTimeSelected view through the Android-State
 * injector. save wraps the superclass state in a bundle with putParent and then adds the slot
 * under the "DateTime" key. restore reads the slot back and returns the unwrapped parent state for
 * the superclass.
 */
package com.talnezo.ui.business.date.widget

import android.os.Bundle
import android.os.Parcelable
import com.talnezo.data.model.ScheduleSlot
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `DateTimeSelected$$StateSaver`<T : DateTimeSelected> : Injector.View<T>() {

    override fun save(ctx: T, parcel: Parcelable?): Parcelable? {
        var parcel = parcel
        parcel = HELPER.putParent(parcel)
        HELPER.putParcelable(parcel, "DateTime", ctx.dateTime)
        return parcel
    }

    override fun restore(ctx: T, parcel: Parcelable?): Parcelable? {
        var parcel = parcel
        // restore expects the Bundle that save produced. The slot is read before getParent unwraps
        // it, and assigning dateTime runs the view's setter, so the text and panel refresh here.
        parcel = parcel as Bundle?
        ctx.dateTime = HELPER.getParcelable(parcel, "DateTime") as ScheduleSlot?
        parcel = HELPER.getParent(parcel)
        return parcel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.talnezo.ui.business.date.widget.DateTimeSelected\$\$StateSaver", BUNDLERS)
    }
}
