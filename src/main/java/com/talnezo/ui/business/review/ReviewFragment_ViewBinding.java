/*
 * Binds the review fragment's list panel, review list, review count, star rating and divider to
 * its fields by view id, and clears them on unbind.
 */
package com.talnezo.ui.business.review;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.main.widget.StarsRating;

public class ReviewFragment_ViewBinding implements Unbinder {
  private ReviewFragment target;

  @UiThread
  public ReviewFragment_ViewBinding(ReviewFragment target, View source) {
    this.target = target;

    target.listPanel = Utils.findRequiredViewAsType(source, R.id.listPanel, "field 'listPanel'", ConstraintLayout.class);
    // Field names differ from ids here: rvReview comes from R.id.recyclerView and tvReviewsCount
    // from R.id.reviews_count, so renaming either side must keep this mapping.
    target.rvReview = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvReview'", RecyclerView.class);
    target.tvReviewsCount = Utils.findRequiredViewAsType(source, R.id.reviews_count, "field 'tvReviewsCount'", TextView.class);
    target.starRating = Utils.findRequiredViewAsType(source, R.id.starRating, "field 'starRating'", StarsRating.class);
    // The divider is found as a plain view with no type check, so any view type under R.id.divider
    // is accepted.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // unbind may run only once. The target is dropped before the fields are cleared, so a repeated
    // call throws at the check above.
    this.target = null;

    target.listPanel = null;
    target.rvReview = null;
    target.tvReviewsCount = null;
    target.starRating = null;
    target.divider = null;
  }
}
