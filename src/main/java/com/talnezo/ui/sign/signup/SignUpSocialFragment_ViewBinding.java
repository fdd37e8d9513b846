/*
 * Binds SignUpSocialFragment's views and click handlers to a layout, and releases them again. The
 * constructor looks up each required view by id and writes it into the fragment's fields. It also
 * wires the terms and policy views to onTermsClick and onPolicyClick, keeping those two views so
 * unbind can clear their listeners. unbind may run only once.
 */
package com.talnezo.ui.sign.signup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.ui.widget.BDSpinner;

public class SignUpSocialFragment_ViewBinding implements Unbinder {
  private SignUpSocialFragment target;

  private View termsView;
  private View policyView;

  @UiThread
  public SignUpSocialFragment_ViewBinding(final SignUpSocialFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing or the
    // view has another type.
    target.mSignupIvPhoto = Utils.findRequiredViewAsType(source, R.id.signup_iv_photo, "field 'mSignupIvPhoto'", ImageView.class);
    target.mSignupSetFirstName = Utils.findRequiredViewAsType(source, R.id.signup_set_first_name, "field 'mSignupSetFirstName'", BDEditText.class);
    target.mSignupSetLastname = Utils.findRequiredViewAsType(source, R.id.signup_set_lastname, "field 'mSignupSetLastname'", BDEditText.class);
    target.mSignupSetEmail = Utils.findRequiredViewAsType(source, R.id.signup_set_email, "field 'mSignupSetEmail'", BDEditText.class);
    target.mSignupSSDDI = Utils.findRequiredViewAsType(source, R.id.signup_ss_mobile_ddi, "field 'mSignupSSDDI'", BDSpinner.class);
    target.mSignupSetMobile = Utils.findRequiredViewAsType(source, R.id.signup_set_mobile, "field 'mSignupSetMobile'", BDEditText.class);
    target.mSignupSetPassword = Utils.findRequiredViewAsType(source, R.id.signup_set_password, "field 'mSignupSetPassword'", BDEditText.class);
    view = Utils.findRequiredView(source, R.id.signup_terms, "method 'onTermsClick'");
    termsView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap opens the page only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_terms_policy, "method 'onPolicyClick'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPolicyClick();
      }
    });
  }

  @Override @CallSuper
  public void unbind() {
    SignUpSocialFragment target = this.target;
    // Target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignupIvPhoto = null;
    target.mSignupSetFirstName = null;
    target.mSignupSetLastname = null;
    target.mSignupSetEmail = null;
    target.mSignupSSDDI = null;
    target.mSignupSetMobile = null;
    target.mSignupSetPassword = null;

    // Removing the listeners drops their references to the fragment held by the still-living
    // views.
    termsView.setOnClickListener(null);
    termsView = null;
    policyView.setOnClickListener(null);
    policyView = null;
  }
}
