/*
 * Copies MainDashboardFragment's pending start page into a Bundle on save and back onto the
 * fragment on restore, so a page requested before the fragment was recreated survives the
 * recreation.
 */
package com.talnezo.ui.main.dashboard;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class MainDashboardFragment$$StateSaver<T extends com.talnezo.ui.main.dashboard.MainDashboardFragment> extends Injector.Object<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final InjectionHelper HELPER = new InjectionHelper(com.talnezo.ui.main.dashboard.MainDashboardFragment$$StateSaver.class.getName(), BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        HELPER.putInt(state, "initialPage", target.initialPage);
    }

    @Override
    public void restore(T target, Bundle state) {
        // Must read the same "initialPage" key that save writes; renaming the key on one side only
        // loses the value.
        target.initialPage = HELPER.getInt(state, "initialPage");
    }

}
