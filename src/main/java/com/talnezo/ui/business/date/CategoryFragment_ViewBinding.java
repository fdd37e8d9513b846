/*
 * Finds the fragment's contentPanel and recyclerView by id in the inflated layout and assigns them
 * to its fields, then clears them in unbind. findRequiredViewAsType throws if either view is
 * missing or of the wrong type.
 */
package com.talnezo.ui.business.date;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.dateContentPanel, "field 'contentPanel'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // The first unbind nulls target, so a second call fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentPanel = null;
    target.recyclerView = null;
  }
}
