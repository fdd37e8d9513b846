/*
 * Saves and restores the day view's instance state by putting the parent view state in a Bundle
 * next to the view's own fields. save writes five booleans and the date under keys that equal the
 * field names. restore reads the same keys back, so the two methods must keep their key strings
 * matching.
 */
package com.talnezo.professional.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

import org.threeten.bp.LocalDate;

public class ProfHorizontalCalendarDayView$$StateSaver<T extends ProfHorizontalCalendarDayView>
extends Injector.View<T> {
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
	private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.widget.ProfHorizontalCalendarDayView$$StateSaver", BUNDLERS);

	@Override
	public Parcelable save(T target, Parcelable parcelable) {
		// putParent places the superclass state in a new Bundle so that restore can hand it back
		// through getParent.
		Bundle bundle = HELPER.putParent(parcelable);
		HELPER.putBoolean(bundle, "mWeekTitleVisible", target.mWeekTitleVisible);
		HELPER.putBoolean(bundle, "mOutOfMonth", target.mOutOfMonth);
		HELPER.putBoolean(bundle, "mMarked", target.mMarked);
		HELPER.putBoolean(bundle, "mIsEnabled", target.mIsEnabled);
		HELPER.putBoolean(bundle, "mSelected", target.mSelected);
		HELPER.putSerializable(bundle, "mDate", target.mDate);
		return bundle;
	}

	@Override
	public Parcelable restore(T target, Parcelable parcelable) {
		// The cast assumes the incoming state is the Bundle that save returned.
		Bundle bundle = (Bundle) parcelable;
		target.mWeekTitleVisible = HELPER.getBoolean(bundle, "mWeekTitleVisible");
		target.mOutOfMonth = HELPER.getBoolean(bundle, "mOutOfMonth");
		target.mMarked = HELPER.getBoolean(bundle, "mMarked");
		target.mIsEnabled = HELPER.getBoolean(bundle, "mIsEnabled");
		target.mSelected = HELPER.getBoolean(bundle, "mSelected");
		target.mDate = (LocalDate) HELPER.getSerializable(bundle, "mDate");
		return HELPER.getParent(bundle);
	}
}
