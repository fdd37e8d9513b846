/*
 * Writes the fragment's mServiceCategoryAdapter into the state Bundle as a Parcelable, and restore
 * reads it back into the same field under the same key.
 */
package com.talnezo.ui.business.date;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class CategoryFragment$$StateSaver<T extends com.talnezo.ui.business.date.CategoryFragment> extends Injector.Object<T> {

    private static final HashMap<java.lang.String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.business.date.CategoryFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "mServiceCategoryAdapter", target.mServiceCategoryAdapter);
    }

    @Override
    public void restore(T target, Bundle state) {
        target.mServiceCategoryAdapter = HELPER.getParcelable(state, "mServiceCategoryAdapter");
    }

}
