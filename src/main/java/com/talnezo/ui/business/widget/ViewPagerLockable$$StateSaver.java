/*
 * Stores the pager's pageLocked flag together with the pager's own saved state. Save wraps the
 * parent state in a Bundle and adds the flag; restore reads the flag and unwraps the parent state
 * for the pager to restore.
 */
package com.talnezo.ui.business.widget;

import android.os.Bundle;
import android.os.Parcelable;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class ViewPagerLockable$$StateSaver<T extends ViewPagerLockable> extends Injector.View<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.business.widget.ViewPagerLockable$$StateSaver", BUNDLERS);

  @Override
  public Parcelable save(T target, Parcelable state) {
    Bundle bundle = HELPER.putParent(state);
    HELPER.putBoolean(bundle, "pageLocked", target.pageLocked);
    return bundle;
  }

  @Override
  public Parcelable restore(T target, Parcelable state) {
    // The cast assumes that state is the Bundle built by save.
    Bundle bundle = (Bundle) state;
    target.pageLocked = HELPER.getBoolean(bundle, "pageLocked");
    return HELPER.getParent(bundle);
  }
}
