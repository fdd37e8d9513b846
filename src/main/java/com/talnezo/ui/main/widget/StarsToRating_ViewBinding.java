/*
 * Binds the five star ImageViews of StarsToRating by id, which StarsToRating needs before it
 * attaches its touch listener to them; unbind nulls all five and throws IllegalStateException when
 * called after an earlier unbind.
 */
package com.talnezo.ui.main.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class StarsToRating_ViewBinding implements Unbinder {
  private StarsToRating target;

  @UiThread
  public StarsToRating_ViewBinding(StarsToRating target, View source) {
    this.target = target;

    // Throws when the layout lacks one of the star ids or that view is not an ImageView.
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.star1, "field 'ivStar1'", ImageView.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.star2, "field 'ivStar2'", ImageView.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.star3, "field 'ivStar3'", ImageView.class);
    target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.star4, "field 'ivStar4'", ImageView.class);
    target.ivStar5 = Utils.findRequiredViewAsType(source, R.id.star5, "field 'ivStar5'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarsToRating target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields lets the check above reject a second unbind.
    this.target = null;

    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
  }
}
