/*
 * Connects ProfTourFragment's fields to views in its layout and routes taps on the enter view to
 * btnEnter; unbind reverses this. The constructor uses required lookups, which throw if an id is
 * missing from the source view or the view has the wrong type. The enter view is kept in a field
 * so unbind can later remove its click listener.
 */
package com.talnezo.professional.ui.tour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfTourFragment_ViewBinding implements Unbinder {
  private ProfTourFragment target;

  private View enterView;

  @UiThread
  public ProfTourFragment_ViewBinding(final ProfTourFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tour_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tour_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mEnterButton = Utils.findRequiredViewAsType(source, R.id.tour_btn_enter_text, "field 'mEnterButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tour_btn_enter, "method 'btnEnter'");
    enterView = view;
    // A debouncing listener ignores taps that follow too closely on another, so btnEnter is not
    // run twice for one rapid double tap.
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
    ProfTourFragment target = this.target;
    // Bindings can be cleared only once; a second unbind call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mEnterButton = null;

    // Removing the listener means the view no longer holds a callback that refers to the fragment.
    enterView.setOnClickListener(null);
    enterView = null;

  }
}
