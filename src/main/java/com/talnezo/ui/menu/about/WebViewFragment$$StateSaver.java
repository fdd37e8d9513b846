/*
 * Saves WebViewFragment's url into a Bundle under the key "url" and reads it back on restore, so
 * the fragment keeps its page address when recreated from saved state. The bundler map stays
 * empty.
 */
package com.talnezo.ui.menu.about;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class WebViewFragment$$StateSaver<T extends WebViewFragment> extends Injector.Object<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.menu.about.WebViewFragment$$StateSaver", BUNDLERS);

  @Override
  public void save(T target, Bundle state) {
    HELPER.putString(state, "url", target.url);
  }

  @Override
  public void restore(T target, Bundle state) {
    target.url = HELPER.getString(state, "url");
  }
}
