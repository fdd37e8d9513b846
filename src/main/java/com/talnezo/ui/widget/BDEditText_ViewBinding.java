/*
 * Binding helper for BDEditText: the constructor looks up each child of the inflated view by id
 * and stores it in the widget's fields, and unbind clears those fields again. The required lookup
 * of sign_edit fails if that id is missing or has the wrong type, while the wrapper, label and
 * asterisk lookups yield null when absent.
 */
package com.talnezo.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class BDEditText_ViewBinding implements Unbinder {
  private BDEditText target;

  @UiThread
  public BDEditText_ViewBinding(BDEditText target, View source) {
    this.target = target;

    target.mSignWrapper = Utils.findOptionalViewAsType(source, R.id.sign_edit_wrapper, "field 'mSignWrapper'", TextInputLayout.class);
    target.mSignLabel = Utils.findOptionalViewAsType(source, R.id.sign_label, "field 'mSignLabel'", TextView.class);
    target.mSignAsterisk = Utils.findOptionalViewAsType(source, R.id.sign_asterisk, "field 'mSignAsterisk'", TextView.class);
    target.mSignEdit = Utils.findRequiredViewAsType(source, R.id.sign_edit, "field 'mSignEdit'", AutoCompleteTextView.class);
    // A plain findViewById with no type check, which gives null when the layout has no bottom
    // line.
    target.mSignBottomLine = source.findViewById(R.id.sign_bottom_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    BDEditText target = this.target;
    // A second unbind call throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignWrapper = null;
    target.mSignLabel = null;
    target.mSignAsterisk = null;
    target.mSignEdit = null;
    target.mSignBottomLine = null;
  }
}
