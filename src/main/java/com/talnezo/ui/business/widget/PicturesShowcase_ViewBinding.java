/*
 * Assigns the showcase widget's transition photo and pager fields from its inflated layout and
 * sets them to null again on unbind. A second unbind throws, because target is cleared on the
 * first.
 */
package com.talnezo.ui.business.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class PicturesShowcase_ViewBinding implements Unbinder {
  private PicturesShowcase target;

  @UiThread
  public PicturesShowcase_ViewBinding(PicturesShowcase target, View source) {
    this.target = target;

    // The lookup is required, so a missing or wrongly typed view fails here rather than later as a
    // null field.
    target.mBusinessPhotoTransition = Utils.findRequiredViewAsType(source, R.id.transitionPhoto, "field 'mBusinessPhotoTransition'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_showcase, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicturesShowcase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBusinessPhotoTransition = null;
    target.mViewPager = null;
  }
}
