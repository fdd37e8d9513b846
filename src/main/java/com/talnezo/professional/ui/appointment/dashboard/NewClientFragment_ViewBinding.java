/*
 * Binds the four client form fields of NewClientFragment to their BDEditText views by id and
 * clears them on unbind; a second unbind throws IllegalStateException.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.widget.BDEditText;

public class NewClientFragment_ViewBinding implements Unbinder {
  private NewClientFragment target;

  @UiThread
  public NewClientFragment_ViewBinding(NewClientFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the layout or the view is not a
    // BDEditText, and names the field in its message.
    target.mClientName = Utils.findRequiredViewAsType(source, R.id.client_set_name, "field 'mClientName'", BDEditText.class);
    target.mClientMobile = Utils.findRequiredViewAsType(source, R.id.client_set_mobile, "field 'mClientMobile'", BDEditText.class);
    target.mClientEmail = Utils.findRequiredViewAsType(source, R.id.client_set_email, "field 'mClientEmail'", BDEditText.class);
    target.mClientCpf = Utils.findRequiredViewAsType(source, R.id.client_set_cpf, "field 'mClientCpf'", BDEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewClientFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClientName = null;
    target.mClientMobile = null;
    target.mClientEmail = null;
    target.mClientCpf = null;
  }
}
