/*
 * Connects TourFragment's pager and tab layout fields to views found by id in a root view, and
 * routes clicks on the enter button to btnEnter through a debouncing listener. unbind reverses all
 * of this, nulling the fields and removing the listener, and it works only once.
 */
package com.talnezo.ui.intro.tour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class TourFragment_ViewBinding implements Unbinder {
  private TourFragment target;

  private View btnEnterView;

  @UiThread
  public TourFragment_ViewBinding(final TourFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, and the quoted
    // description names the field in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tour_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tour_tab_layout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tour_btn_enter, "method 'btnEnter'");
    btnEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnEnter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TourFragment target = this.target;
    // target is cleared on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;

    btnEnterView.setOnClickListener(null);
    btnEnterView = null;
  }
}
