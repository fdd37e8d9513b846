/*
 * Saves the text view's icon resource id in a Bundle that wraps the parent state. On restore it
 * writes the id back to mIconRes and returns the unwrapped parent state; this sets only the field
 * and does not redraw the icon.
 */
package com.talnezo.professional.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class ProfTextView$$StateSaver<T extends ProfTextView> extends Injector.View<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
  private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.professional.ui.widget.ProfTextView$$StateSaver", BUNDLERS);

  @Override
  public Parcelable save(T target, Parcelable state) {
    Bundle bundle = HELPER.putParent(state);
    HELPER.putInt(bundle, "mIconRes", target.mIconRes);
    return bundle;
  }

  @Override
  public Parcelable restore(T target, Parcelable state) {
    Bundle bundle = (Bundle) state;
    target.mIconRes = HELPER.getInt(bundle, "mIconRes");
    state = HELPER.getParent(bundle);
    return state;
  }
}
