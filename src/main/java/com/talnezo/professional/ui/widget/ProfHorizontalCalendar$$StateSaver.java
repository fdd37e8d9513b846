/*
 * Saves and restores the calendar widget's expanded flag, marked dates, first visible day and
 * selected date in one Bundle keyed by field name, with the superclass view state nested inside
 * that same Bundle.
 */
package com.talnezo.professional.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.ArrayList;
import java.util.HashMap;

import org.threeten.bp.LocalDate;

public class ProfHorizontalCalendar$$StateSaver<T extends ProfHorizontalCalendar> extends Injector.View<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
    private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.widget.ProfHorizontalCalendar$$StateSaver", BUNDLERS);

    @Override
    public Parcelable save(T target, Parcelable state) {
        // The parent state is wrapped first, so restore can hand it back after it has read the
        // fields.
        Bundle bundle = HELPER.putParent(state);
        HELPER.putBoolean(bundle, "mExpanded", target.mExpanded);
        HELPER.putSerializable(bundle, "mMarkedDates", target.mMarkedDates);
        HELPER.putSerializable(bundle, "mFirstVisibleDay", target.mFirstVisibleDay);
        HELPER.putSerializable(bundle, "mSelectedDate", target.mSelectedDate);
        return bundle;
    }

    @Override
    public Parcelable restore(T target, Parcelable state) {
        // Expects the Bundle built by save, and the keys must match the ones written there.
        Bundle bundle = (Bundle)state;
        target.mExpanded = HELPER.getBoolean(bundle, "mExpanded");
        target.mMarkedDates = (ArrayList)HELPER.getSerializable(bundle, "mMarkedDates");
        target.mFirstVisibleDay = (LocalDate) HELPER.getSerializable(bundle, "mFirstVisibleDay");
        target.mSelectedDate = (LocalDate) HELPER.getSerializable(bundle, "mSelectedDate");
        // Hands the nested parent state back for the superclass to restore.
        return HELPER.getParent(bundle);
    }
}
