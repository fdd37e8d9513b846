/*
 * Copies the seven views of a service row from the given root into the fields of a
 * ServiceAdapter.ServiceViewHolder, and nulls them again in unbind. Every lookup goes through
 * Utils.findRequiredView or findRequiredViewAsType, which fail when the layout lacks the id. The
 * holder can therefore use its fields without null checks.
 */
package com.talnezo.ui.business.date;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ServiceAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  private ServiceAdapter.ServiceViewHolder target;

  @UiThread
  public ServiceAdapter$ServiceViewHolder_ViewBinding(ServiceAdapter.ServiceViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.basePrice = Utils.findRequiredViewAsType(source, R.id.basePrice, "field 'basePrice'", TextView.class);
    target.serviceDescription = Utils.findRequiredViewAsType(source, R.id.serviceDescription, "field 'serviceDescription'", TextView.class);
    // lineBottom and requiresPayment are plain Views, so they are only checked for presence, not
    // cast.
    target.lineBottom = Utils.findRequiredView(source, R.id.lineHorizontal, "field 'lineBottom'");
    target.requiresPayment = Utils.findRequiredView(source, R.id.requiresPayment, "field 'requiresPayment'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAdapter.ServiceViewHolder target = this.target;
    // unbind works once per binding: target is cleared before the fields, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.duration = null;
    target.price = null;
    target.basePrice = null;
    target.serviceDescription = null;
    target.lineBottom = null;
    target.requiresPayment = null;
  }
}
