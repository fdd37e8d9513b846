/*
 * Saves and restores RepeatFragment's two @State fields, the chosen interval position and the
 * interval label text, in the fragment's Bundle under keys named after the fields, so the choices
 * survive recreation.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class RepeatFragment$$StateSaver<T extends RepeatFragment> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS;

  private static final InjectionHelper HELPER;

  static {
    // The map stays empty because both fields are plain int and String values that need no custom
    // bundler.
    BUNDLERS = new HashMap<String, Bundler<?>>();
    HELPER = new InjectionHelper("com.talnezo.professional.ui.appointment.dashboard.RepeatFragment$$StateSaver", BUNDLERS);
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putInt(state, "mAptIntervalPosition", target.mAptIntervalPosition);
    HELPER.putString(state, "mIntervalLabelText", target.mIntervalLabelText);
  }

  @Override
  public void restore(T target, Bundle state) {
    target.mAptIntervalPosition = HELPER.getInt(state, "mAptIntervalPosition");
    target.mIntervalLabelText = HELPER.getString(state, "mIntervalLabelText");
  }
}
