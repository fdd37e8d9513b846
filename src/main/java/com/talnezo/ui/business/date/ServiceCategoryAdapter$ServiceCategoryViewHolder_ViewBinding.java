/*
 * Binds the category view holder's four view fields from its row layout and sets them back to null
 * on unbind. findRequiredViewAsType fails when an id is missing or the view has another type, and
 * the string names the field in that error.
 */
package com.talnezo.ui.business.date;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ServiceCategoryAdapter$ServiceCategoryViewHolder_ViewBinding implements Unbinder {
  private ServiceCategoryAdapter.ServiceCategoryViewHolder target;

  @UiThread
  public ServiceCategoryAdapter$ServiceCategoryViewHolder_ViewBinding(ServiceCategoryAdapter.ServiceCategoryViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.itemsQtd = Utils.findRequiredViewAsType(source, R.id.itemsQtd, "field 'itemsQtd'", TextView.class);
    // lineBottom is bound from the lineHorizontal id.
    target.lineBottom = Utils.findRequiredView(source, R.id.lineHorizontal, "field 'lineBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceCategoryAdapter.ServiceCategoryViewHolder target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.itemsQtd = null;
    target.lineBottom = null;
  }
}
