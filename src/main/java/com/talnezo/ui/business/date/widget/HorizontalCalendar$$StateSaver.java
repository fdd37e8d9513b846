/*
 * Writes the six @State fields of HorizontalCalendar into a Bundle and reads them back through
 * InjectionHelper, with the parent view state nested inside that Bundle. Each field is stored
 * under its own field name, and restore reads the same keys and returns the parent state so the
 * superclass can restore its own part. Keys must match between save and restore, and a new @State
 * field needs both a put here and a matching get.
 */
package com.talnezo.ui.business.date.widget;

import android.os.Bundle;
import android.os.Parcelable;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class HorizontalCalendar$$StateSaver<T extends HorizontalCalendar> extends Injector.View<T>
{
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

	private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.business.date.widget.HorizontalCalendar$$StateSaver", BUNDLERS);

	@Override
	public Parcelable save(T target, Parcelable state)
	{
		Bundle bundle = HELPER.putParent(state);
		HELPER.putBoolean(bundle, "mUses24hTimeFormat", target.mUses24hTimeFormat);
		HELPER.putString(bundle, "selectedYear", target.selectedYear);
		HELPER.putString(bundle, "selectedDay", target.selectedDay);
		HELPER.putString(bundle, "mBusinessSlug", target.mBusinessSlug);
		HELPER.putString(bundle, "selectedMonth", target.selectedMonth);
		HELPER.putParcelableArrayList(bundle, "professionalSlots", target.professionalSlots);
		return bundle;
	}

	@Override
	public Parcelable restore(T target, Parcelable state)
	{
		// Assumes state is the Bundle that save returned; any other Parcelable fails this cast.
		Bundle bundle = (Bundle) state;
		target.mUses24hTimeFormat = HELPER.getBoolean(bundle, "mUses24hTimeFormat");
		target.selectedYear = HELPER.getString(bundle, "selectedYear");
		target.selectedDay = HELPER.getString(bundle, "selectedDay");
		target.mBusinessSlug = HELPER.getString(bundle, "mBusinessSlug");
		target.selectedMonth = HELPER.getString(bundle, "selectedMonth");
		target.professionalSlots = HELPER.getParcelableArrayList(bundle, "professionalSlots");
		return HELPER.getParent(bundle);
	}
}
