/*
 * Binding helper for BDSpinner: the constructor stores the label, asterisk, spinner and
 * bottom-line children in the widget's fields, and unbind sets them back to null. The label and
 * spinner are required and fail when missing; the asterisk and bottom line may be absent and then
 * stay null.
 */
package com.talnezo.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class BDSpinner_ViewBinding implements Unbinder {
  private BDSpinner target;

  @UiThread
  public BDSpinner_ViewBinding(BDSpinner target, View source) {
    this.target = target;

    target.mSignLabel = Utils.findRequiredViewAsType(source, R.id.sign_label, "field 'mSignLabel'", TextView.class);
    target.mSignAsterisk = Utils.findOptionalViewAsType(source, R.id.sign_asterisk, "field 'mSignAsterisk'", TextView.class);
    target.mSignSpinner = Utils.findRequiredViewAsType(source, R.id.sign_spinner, "field 'mSignSpinner'", Spinner.class);
    // An untyped lookup, which gives null when the layout has no bottom line.
    target.mSignBottomLine = source.findViewById(R.id.sign_bottom_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    BDSpinner target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignLabel = null;
    target.mSignAsterisk = null;
    target.mSignSpinner = null;
    target.mSignBottomLine = null;
  }
}
