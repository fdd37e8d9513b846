/*
 * Saves and restores AppointmentFragment's mTabOrigin in a Bundle under the key "mTabOrigin", so
 * the future or past tab choice survives recreation. Both methods must use the same key string.
 */
package com.talnezo.ui.menu.schedule.appointment;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class AppointmentFragment$$StateSaver<T extends AppointmentFragment> extends Injector.Object<T> {
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
	
	private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.menu.schedule.appointment.AppointmentFragment$$StateSaver", BUNDLERS);
	
	@Override
	public void save(T target, Bundle state) {
		HELPER.putInt(state, "mTabOrigin", target.mTabOrigin);
	}
	
	@Override
	public void restore(T target, Bundle state) {
		target.mTabOrigin = HELPER.getInt(state, "mTabOrigin");
	}
}
