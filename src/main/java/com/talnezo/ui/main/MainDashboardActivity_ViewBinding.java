/*
 * Extends the nav-drawer base binding with the app bar lookup for MainDashboardActivity.
 */
package com.talnezo.ui.main;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.base.BaseNavDrawerActivity_ViewBinding;

public class MainDashboardActivity_ViewBinding extends BaseNavDrawerActivity_ViewBinding {
  private MainDashboardActivity target;

  @UiThread
  public MainDashboardActivity_ViewBinding(MainDashboardActivity target, View source) {
    // The base binding runs first; unbind mirrors this by clearing appBarLayout before it calls
    // super.unbind.
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayoutTab, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainDashboardActivity target = this.target;
    // A repeat unbind throws here, before it reaches the base class.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;

    super.unbind();
  }
}
