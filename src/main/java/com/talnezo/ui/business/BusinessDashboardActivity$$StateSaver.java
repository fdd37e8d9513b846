/*
 * Saves and restores BusinessDashboardActivity's mToolbarBusinessHide flag in the instance-state
 * Bundle. Each method calls the base saver first for inherited fields. Save and restore must use
 * the same key string, so a rename has to change both.
 */
package com.talnezo.ui.business;

import android.os.Bundle;

import com.talnezo.ui.base.BaseBusinessDashboardActivity$$StateSaver;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class BusinessDashboardActivity$$StateSaver<T extends BusinessDashboardActivity> extends BaseBusinessDashboardActivity$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.business.BusinessDashboardActivity$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // Reads the field directly, which requires it to be non-private and in this package.
        HELPER.putBoolean(state, "mToolbarBusinessHide", target.mToolbarBusinessHide);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.mToolbarBusinessHide = HELPER.getBoolean(savedState, "mToolbarBusinessHide");
    }
}
