/*
 * Extends the base About binding with the RecyclerView field rvReview; the superclass constructor
 * binds the inherited fields first.
 */
package com.talnezo.ui.menu.about;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talnezo.R;

public class AboutActivity_ViewBinding extends BaseAboutActivity_ViewBinding {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvReview = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvReview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReview = null;

    // This class's field is cleared before the superclass clears its own; a second unbind throws
    // above, before super is reached.
    super.unbind();
  }
}
