/*
 * Copies the two @State fields of a picture page fragment into a Bundle and back. Save and restore
 * must use the same keys, here the field names, so that restore finds what save wrote.
 */
package com.talnezo.ui.business.widget;

import android.os.Bundle;

import com.talnezo.data.model.Business;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class PicturesShowcase$PictureFragment$$StateSaver<T extends PicturesShowcase.PictureFragment>
extends Injector.Object<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.business.widget.PicturesShowcase$PictureFragment$$StateSaver", BUNDLERS);

  @Override
  public void save(T target, Bundle state) {
    // Business is stored as a Parcelable, so restore has to cast it back to Business.
    HELPER.putParcelable(state, "mBusiness", target.mBusiness);
    HELPER.putInt(state, "mPicturePos", target.mPicturePos);
  }

  @Override
  public void restore(T target, Bundle state) {
    target.mBusiness = (Business) HELPER.getParcelable(state, "mBusiness");
    target.mPicturePos = HELPER.getInt(state, "mPicturePos");
  }
}
