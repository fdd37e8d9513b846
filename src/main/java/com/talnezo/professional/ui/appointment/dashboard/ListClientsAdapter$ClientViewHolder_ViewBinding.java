/*
 * Binds the avatar, name and contact views of a client row to the matching fields of
 * ListClientsAdapter.ClientViewHolder, looking each one up by id in the row view. unbind clears
 * those fields again and may run only once per binding.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ListClientsAdapter$ClientViewHolder_ViewBinding implements Unbinder {
  private ListClientsAdapter.ClientViewHolder target;

  @UiThread
  public ListClientsAdapter$ClientViewHolder_ViewBinding(ListClientsAdapter.ClientViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another type, so a layout
    // change fails as soon as the row is bound.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.apt_client_avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.apt_client_name, "field 'mName'", TextView.class);
    target.mContact = Utils.findRequiredViewAsType(source, R.id.apt_client_contact, "field 'mContact'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListClientsAdapter.ClientViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mContact = null;
  }
}
