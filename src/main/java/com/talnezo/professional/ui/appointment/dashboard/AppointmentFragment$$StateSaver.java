/*
 * Saves and restores AppointmentFragment's editing appointment through a Bundle. save writes
 * mAppointmentEditing as a Parcelable under the key "mAppointmentEditing", and restore reads it
 * back under that same key, so the two keys must stay identical.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class AppointmentFragment$$StateSaver<T extends AppointmentFragment> extends Injector.Object<T>
{
    /**
     * Nothing in this class adds to this map; it is handed to the helper together with this
     * class's name.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.appointment.dashboard.AppointmentFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state)
    {
        HELPER.putParcelable(state, "mAppointmentEditing", target.mAppointmentEditing);
    }

    @Override
    public void restore(T target, Bundle state)
    {
        target.mAppointmentEditing = HELPER.getParcelable(state, "mAppointmentEditing");
    }
}
