/*
 * Stores the week fragment's title-visibility flag and first week day in the fragment's state
 * Bundle. Both are read back under the same field-named keys, so a recreated fragment can draw the
 * same week again.
 */
package com.talnezo.professional.ui.widget;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

import org.threeten.bp.LocalDate;

public class ProfHorizontalCalendarWeekFrag$$StateSaver<T extends ProfHorizontalCalendarWeekFrag>
extends Injector.Object<T> {
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
	private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.widget.ProfHorizontalCalendarWeekFrag$$StateSaver", BUNDLERS);

	@Override
	public void save(T target, Bundle bundle) {
		HELPER.putBoolean(bundle, "mWeekTitleVisible", target.mWeekTitleVisible);
		HELPER.putSerializable(bundle, "mFirstWeekDay", target.mFirstWeekDay);
	}

	@Override
	public void restore(T target, Bundle bundle) {
		target.mWeekTitleVisible = HELPER.getBoolean(bundle, "mWeekTitleVisible");
		// The cast matches the LocalDate that save puts under this key.
		target.mFirstWeekDay = (LocalDate) HELPER.getSerializable(bundle, "mFirstWeekDay");
	}
}
