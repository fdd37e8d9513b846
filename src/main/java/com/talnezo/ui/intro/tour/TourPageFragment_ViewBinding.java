/*
 * Binds TourPageFragment's image, title and text views from a root view, and clears those fields
 * again in unbind.
 */
package com.talnezo.ui.intro.tour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class TourPageFragment_ViewBinding implements Unbinder {
  private TourPageFragment target;

  @UiThread
  public TourPageFragment_ViewBinding(TourPageFragment target, View source) {
    this.target = target;

    // Optional lookups store null instead of throwing when the layout has no view with this id,
    // which is why the fragment null-checks these fields.
    target.mImgPage = Utils.findOptionalViewAsType(source, R.id.tour_iv_page, "field 'mImgPage'", ImageView.class);
    target.mTvPageTitle = Utils.findOptionalViewAsType(source, R.id.tour_tv_page_title, "field 'mTvPageTitle'", TextView.class);
    target.mTvPageText = Utils.findOptionalViewAsType(source, R.id.tour_tv_page_text, "field 'mTvPageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TourPageFragment target = this.target;
    // target is cleared on the first call, so any repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgPage = null;
    target.mTvPageTitle = null;
    target.mTvPageText = null;
  }
}
