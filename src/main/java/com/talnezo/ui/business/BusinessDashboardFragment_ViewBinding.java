/*
 * Binds the fragment's one view field from its inflated layout and clears it again on unbind,
 * using ButterKnife's generated-binding pattern.
 */
package com.talnezo.ui.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.business.widget.ViewPagerLockable;

public class BusinessDashboardFragment_ViewBinding implements Unbinder {
  private BusinessDashboardFragment target;

  @UiThread
  public BusinessDashboardFragment_ViewBinding(BusinessDashboardFragment target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.viewpager or that view is not a ViewPagerLockable.
    target.viewPagerLockable = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPagerLockable'", ViewPagerLockable.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDashboardFragment target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerLockable = null;
  }
}
