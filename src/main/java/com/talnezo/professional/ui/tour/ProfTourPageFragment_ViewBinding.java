/*
 * Connects ProfTourPageFragment's three view fields to its layout and clears them in unbind. It
 * uses optional lookups, which leave a field null instead of throwing when the id is absent. This
 * is why the fragment null-checks all three before filling them.
 */
package com.talnezo.professional.ui.tour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfTourPageFragment_ViewBinding implements Unbinder {
  private ProfTourPageFragment target;

  @UiThread
  public ProfTourPageFragment_ViewBinding(ProfTourPageFragment target, View source) {
    this.target = target;

    target.mImgPage = Utils.findOptionalViewAsType(source, R.id.tour_iv_page, "field 'mImgPage'", ImageView.class);
    target.mTvPageTitle = Utils.findOptionalViewAsType(source, R.id.tour_tv_page_title, "field 'mTvPageTitle'", TextView.class);
    target.mTvPageText = Utils.findOptionalViewAsType(source, R.id.tour_tv_page_text, "field 'mTvPageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfTourPageFragment target = this.target;
    // unbind works only once; calling it again after the target was cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgPage = null;
    target.mTvPageTitle = null;
    target.mTvPageText = null;

  }
}
