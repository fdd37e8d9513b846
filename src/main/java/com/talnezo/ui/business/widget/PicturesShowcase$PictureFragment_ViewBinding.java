/*
 * Connects a picture page fragment's views to its fields. The constructor looks up the spinner and
 * the photo by id in the inflated page and assigns them, and unbind sets both to null so the
 * fragment no longer holds the views.
 */
package com.talnezo.ui.business.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class PicturesShowcase$PictureFragment_ViewBinding implements Unbinder {
  private PicturesShowcase.PictureFragment target;

  @UiThread
  public PicturesShowcase$PictureFragment_ViewBinding(PicturesShowcase.PictureFragment target,
      View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.businessPhoto = Utils.findRequiredViewAsType(source, R.id.businessPhoto, "field 'businessPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicturesShowcase.PictureFragment target = this.target;
    // Because target is cleared before the fields, a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.businessPhoto = null;
  }
}
