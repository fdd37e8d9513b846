/*
 * Sets the name field of a service row holder from its view id, and clears it again on unbind,
 * which throws if called a second time.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ListServicesAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  private ListServicesAdapter.ServiceViewHolder target;

  @UiThread
  public ListServicesAdapter$ServiceViewHolder_ViewBinding(ListServicesAdapter.ServiceViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no apt_service_name or that view is not a TextView.
    target.mName = Utils.findRequiredViewAsType(source, R.id.apt_service_name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListServicesAdapter.ServiceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
  }
}
