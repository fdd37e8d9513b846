/*
 * Binds MobileVerifyFragment's layout by looking up the text view and the four code fields by id
 * and storing them in the fragment's fields. It also attaches click listeners that forward to
 * onResend and onChangeNumber. Every lookup is required, so a layout lacking one of these ids
 * fails in the constructor with a message naming the field or method. unbind reverses all of this
 * and may be called only once.
 */
package com.talnezo.ui.sign.mobileverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class MobileVerifyFragment_ViewBinding implements Unbinder {
  private MobileVerifyFragment target;

  private View resendView;

  private View changeNumberView;

  @UiThread
  public MobileVerifyFragment_ViewBinding(final MobileVerifyFragment target, View source) {
    this.target = target;

    View view;
    target.mSignMobileVerifyTvValidationSent = Utils.findRequiredViewAsType(source, R.id.sign_mobile_verify_tv_validation_sent, "field 'mSignMobileVerifyTvValidationSent'", TextView.class);
    target.mSignMobileVerifyEtVerifyCode1 = Utils.findRequiredViewAsType(source, R.id.sign_mobile_verify_et_verify_code1, "field 'mSignMobileVerifyEtVerifyCode1'", EditText.class);
    target.mSignMobileVerifyEtVerifyCode2 = Utils.findRequiredViewAsType(source, R.id.sign_mobile_verify_et_verify_code2, "field 'mSignMobileVerifyEtVerifyCode2'", EditText.class);
    target.mSignMobileVerifyEtVerifyCode3 = Utils.findRequiredViewAsType(source, R.id.sign_mobile_verify_et_verify_code3, "field 'mSignMobileVerifyEtVerifyCode3'", EditText.class);
    target.mSignMobileVerifyEtVerifyCode4 = Utils.findRequiredViewAsType(source, R.id.sign_mobile_verify_et_verify_code4, "field 'mSignMobileVerifyEtVerifyCode4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sign_mobile_verify_rv_resend, "method 'onResend'");
    resendView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap results in a
    // single onResend call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResend();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_mobile_verify_rv_change_number, "method 'onChangeNumber'");
    changeNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeNumber();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileVerifyFragment target = this.target;
    // A second call throws here, because target was set to null by the first call before any field
    // was touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignMobileVerifyTvValidationSent = null;
    target.mSignMobileVerifyEtVerifyCode1 = null;
    target.mSignMobileVerifyEtVerifyCode2 = null;
    target.mSignMobileVerifyEtVerifyCode3 = null;
    target.mSignMobileVerifyEtVerifyCode4 = null;

    // The anonymous listeners hold the target fragment, so removing them along with nulling the
    // fields drops these views' references to it.
    resendView.setOnClickListener(null);
    resendView = null;
    changeNumberView.setOnClickListener(null);
    changeNumberView = null;
  }
}
