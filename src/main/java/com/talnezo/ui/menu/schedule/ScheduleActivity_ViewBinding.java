/*
 * Binds the schedule activity's app bar and pager from the source view after the base binding
 * runs. Both lookups are required and throw if an ID is absent or the view has another type.
 * unbind clears the target first, so a second call throws, then the two fields, then the base
 * bindings.
 */
package com.talnezo.ui.menu.schedule;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.base.BaseActionBarActivity_ViewBinding;

public class ScheduleActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private ScheduleActivity target;

  @UiThread
  public ScheduleActivity_ViewBinding(ScheduleActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayoutTab, "field 'appBarLayout'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.viewPager = null;

    super.unbind();
  }
}
