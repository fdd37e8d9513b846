/*
 * Saves and restores the week view's first day and title-visibility flag through a Bundle that
 * also carries the parent view state. save wraps the incoming state first and then adds both
 * fields under their names. restore reads them back and returns the unwrapped parent state, so the
 * keys used in save and restore must match.
 */
package com.talnezo.professional.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

import org.threeten.bp.LocalDate;

public class ProfHorizontalCalendarWeekView$$StateSaver<T extends ProfHorizontalCalendarWeekView> extends Injector.View<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
  private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.widget.ProfHorizontalCalendarWeekView$$StateSaver", BUNDLERS);

  @Override
  public Parcelable save(T target, Parcelable state) {
    Bundle bundle = HELPER.putParent(state);
    HELPER.putBoolean(bundle, "mWeekTitleVisible", target.mWeekTitleVisible);
    HELPER.putSerializable(bundle, "mWeekFirstDay", target.mWeekFirstDay);
    return bundle;
  }

  @Override
  public Parcelable restore(T target, Parcelable state) {
    Bundle bundle = (Bundle) state;
    target.mWeekTitleVisible = HELPER.getBoolean(bundle, "mWeekTitleVisible");
    target.mWeekFirstDay = (LocalDate) HELPER.getSerializable(bundle, "mWeekFirstDay");
    state = HELPER.getParent(bundle);
    return state;
  }
}
