/*
 * Assigns MainDashboardFragment.viewPager from the inflated view with id viewpager and clears that
 * field on unbind.
 */
package com.talnezo.ui.main.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class MainDashboardFragment_ViewBinding implements Unbinder {
    private MainDashboardFragment target;

    @UiThread
    public MainDashboardFragment_ViewBinding(MainDashboardFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with that id, or if that view is not a ViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainDashboardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw rather than run twice.
        this.target = null;

        target.viewPager = null;

    }
}
