/*
 * Writes the fragment's mLogExpanding and mFirstResume flags into a Bundle under their field names
 * and reads them back, so the first-resume behaviour and expansion logging survive the fragment
 * being recreated.
 */
package com.talnezo.professional.ui.main.dashboard;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class MainDashboardWeekViewFragment$$StateSaver<T extends MainDashboardWeekViewFragment> extends Injector.Object<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.main.dashboard.MainDashboardWeekViewFragment$$StateSaver", BUNDLERS);

  @Override
  public void save(T target, Bundle state) {
    // These keys must match the ones read in restore; renaming a field means changing both places.
    HELPER.putBoolean(state, "mLogExpanding", target.mLogExpanding);
    HELPER.putBoolean(state, "mFirstResume", target.mFirstResume);
  }

  @Override
  public void restore(T target, Bundle state) {
    target.mLogExpanding = HELPER.getBoolean(state, "mLogExpanding");
    target.mFirstResume = HELPER.getBoolean(state, "mFirstResume");
  }

}
