/*
 * Saves the activity's mBusiness field into the instance-state bundle as a Parcelable under the
 * key "mBusiness", and restores it from the same key with a cast back to Business. No custom
 * bundlers are registered in BUNDLERS.
 */
package com.talnezo.ui.base;

import android.os.Bundle;

import com.talnezo.data.model.Business;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class BaseBusinessDashboardActivity$$StateSaver<T extends com.talnezo.ui.base.BaseBusinessDashboardActivity> extends Injector.Object<T>
{
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.base.BaseBusinessDashboardActivity$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state)
    {
        HELPER.putParcelable(state, "mBusiness", target.mBusiness);
    }

    @Override
    public void restore(T target, Bundle state)
    {
        target.mBusiness = (Business) HELPER.getParcelable(state, "mBusiness");
    }
}
