/*
 * Binds StarsRating's five star ImageViews and its rating TextView by id from the inflated layout,
 * and unbind releases them. The constructor must run before any StarsRating method touches these
 * views; after unbind every field is null, and a second unbind throws IllegalStateException.
 */
package com.talnezo.ui.main.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class StarsRating_ViewBinding implements Unbinder {
  private StarsRating target;

  @UiThread
  public StarsRating_ViewBinding(StarsRating target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, so the layout
    // StarsRating inflates must define star1 to star5 and rating.
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.star1, "field 'ivStar1'", ImageView.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.star2, "field 'ivStar2'", ImageView.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.star3, "field 'ivStar3'", ImageView.class);
    target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.star4, "field 'ivStar4'", ImageView.class);
    target.ivStar5 = Utils.findRequiredViewAsType(source, R.id.star5, "field 'ivStar5'", ImageView.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'tvRating'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarsRating target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check above catch any repeated call.
    this.target = null;

    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
    target.tvRating = null;
  }
}
