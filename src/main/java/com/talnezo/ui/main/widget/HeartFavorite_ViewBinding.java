/*
 * Connects HeartFavorite's tvFavorites field to the view with id tvFavorites inside the given
 * root, and unbind nulls that field again; a second unbind throws IllegalStateException because
 * target is already null.
 */
package com.talnezo.ui.main.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class HeartFavorite_ViewBinding implements Unbinder {
  private HeartFavorite target;

  @UiThread
  public HeartFavorite_ViewBinding(HeartFavorite target, View source) {
    this.target = target;

    // Fails when the source has no view with this id or the view is not a TextView, so the
    // inflated layout must contain one.
    target.tvFavorites = Utils.findRequiredViewAsType(source, R.id.tvFavorites, "field 'tvFavorites'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartFavorite target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFavorites = null;
  }
}
