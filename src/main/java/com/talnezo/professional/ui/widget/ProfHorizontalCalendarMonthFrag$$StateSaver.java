/*
 * Writes the month fragment's grid start date into the fragment's state Bundle and reads it back
 * under the same key, so a recreated fragment can rebuild its six weeks.
 */
package com.talnezo.professional.ui.widget;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

import org.threeten.bp.LocalDate;

public class ProfHorizontalCalendarMonthFrag$$StateSaver<T extends ProfHorizontalCalendarMonthFrag>
extends Injector.Object<T> {
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
	private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.widget.ProfHorizontalCalendarMonthFrag$$StateSaver", BUNDLERS);

	@Override
	public void save(T target, Bundle bundle) {
		HELPER.putSerializable(bundle, "mMonthFirstWeekDay", target.mMonthFirstWeekDay);
	}

	@Override
	public void restore(T target, Bundle bundle) {
		// The cast matches the LocalDate that save stores under this key.
		target.mMonthFirstWeekDay = (LocalDate) HELPER.getSerializable(bundle, "mMonthFirstWeekDay");
	}
}
