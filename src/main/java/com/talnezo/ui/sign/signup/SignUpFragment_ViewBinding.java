/*
 * Copies views from an inflated layout onto SignUpFragment's fields and routes clicks on four
 * views to its handler methods. Views bound with findRequiredView or findRequiredViewAsType must
 * exist in the layout or binding throws. Views bound with findViewById or findOptionalViewAsType
 * leave their fields null when missing. Each clicked view is also kept in a field here so unbind
 * can remove its listener. unbind may run once per binding: it clears the target, nulls every
 * bound field and detaches the listeners.
 */
package com.talnezo.ui.sign.signup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.ui.widget.BDSpinner;
import com.talnezo.ui.widget.RippleWrapper;
import com.facebook.login.widget.LoginButton;

public class SignUpFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind call detects this and throws.
     */
    private SignUpFragment target;

    private View viewSignBtnGoogle;
    private View viewSignBtnFacebook;
    private View viewSignupTerms;
    private View viewSignupTermsPolicy;

    @UiThread
    public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
        this.target = target;

        // Reused for each view that carries a click handler, with or without a matching field.
        View view;
        target.mFacebookLoginButton = Utils.findRequiredViewAsType(source, R.id.sign_btn_facebook_login_button, "field 'mFacebookLoginButton'", LoginButton.class);
        target.mSignupSetName = Utils.findRequiredViewAsType(source, R.id.signup_set_first_name, "field 'mSignupSetName'", BDEditText.class);
        target.mSignupSetEmail = Utils.findRequiredViewAsType(source, R.id.signup_set_email, "field 'mSignupSetEmail'", BDEditText.class);
        target.mSignupSSDDI = Utils.findRequiredViewAsType(source, R.id.signup_ss_mobile_ddi, "field 'mSignupSSDDI'", BDSpinner.class);
        target.mSignupSetMobile = Utils.findRequiredViewAsType(source, R.id.signup_set_mobile, "field 'mSignupSetMobile'", BDEditText.class);
        target.mSignupSetPassword = Utils.findRequiredViewAsType(source, R.id.signup_set_password, "field 'mSignupSetPassword'", BDEditText.class);
        view = Utils.findRequiredView(source, R.id.sign_btn_google, "field 'mSignupGoogle' and method 'onGoogleClick'");
        // castView checks that the found view is a RippleWrapper and uses the description in its
        // error message.
        target.mSignupGoogle = Utils.castView(view, R.id.sign_btn_google, "field 'mSignupGoogle'", RippleWrapper.class);
        viewSignBtnGoogle = view;
        // The debouncing listener filters out rapid repeated taps, so one tap starts a single
        // Google flow.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGoogleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_btn_facebook, "field 'mSignupFacebook' and method 'onFacebookClick'");
        target.mSignupFacebook = Utils.castView(view, R.id.sign_btn_facebook, "field 'mSignupFacebook'", RippleWrapper.class);
        viewSignBtnFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFacebookClick();
            }
        });
        target.mSignOr = Utils.findRequiredView(source, R.id.sign_or, "field 'mSignOr'");
        // Plain findViewById: these lines may be absent from a layout, and then the fields stay
        // null.
        target.mSignOrLineLeft = source.findViewById(R.id.sign_or_line_left);
        target.mSignOrLineRight = source.findViewById(R.id.sign_or_line_right);
        target.mSupportLink = Utils.findOptionalViewAsType(source, R.id.tv_support, "field 'mSupportLink'", TextView.class);
        target.mSignProfessionalDesc = Utils.findOptionalViewAsType(source, R.id.sign_professional_desc, "field 'mSignProfessionalDesc'", TextView.class);
        target.mSignBusinessDesc = Utils.findOptionalViewAsType(source, R.id.sign_business_desc, "field 'mSignBusinessDesc'", TextView.class);
        target.mBusinessProgram = Utils.findOptionalViewAsType(source, R.id.tv_business_program, "field 'mBusinessProgram'", TextView.class);
        target.mSignOrRegister = Utils.findOptionalViewAsType(source, R.id.sign_or_register, "field 'mSignOrRegister'", TextView.class);
        target.mSignOrRegisterLeft = source.findViewById(R.id.sign_or_register_left);
        target.mSignOrRegisterRight = source.findViewById(R.id.sign_or_register_right);
        // The terms and policy views get click handlers only, with no field on the fragment.
        view = Utils.findRequiredView(source, R.id.signup_terms, "method 'onTermsClick'");
        viewSignupTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTermsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.signup_terms_policy, "method 'onPolicyClick'");
        viewSignupTermsPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPolicyClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignUpFragment target = this.target;
        // Guards against a second unbind acting on an already released target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so this binding no longer holds the fragment or its views afterwards.
        this.target = null;

        target.mFacebookLoginButton = null;
        target.mSignupSetName = null;
        target.mSignupSetEmail = null;
        target.mSignupSSDDI = null;
        target.mSignupSetMobile = null;
        target.mSignupSetPassword = null;
        target.mSignupGoogle = null;
        target.mSignupFacebook = null;
        target.mSignOr = null;
        target.mSignOrLineLeft = null;
        target.mSignOrLineRight = null;
        target.mSupportLink = null;
        target.mSignProfessionalDesc = null;
        target.mSignBusinessDesc = null;
        target.mBusinessProgram = null;
        target.mSignOrRegister = null;
        target.mSignOrRegisterLeft = null;
        target.mSignOrRegisterRight = null;

        // Listeners are removed as well, since each one captures the fragment as target.
        viewSignBtnGoogle.setOnClickListener(null);
        viewSignBtnGoogle = null;
        viewSignBtnFacebook.setOnClickListener(null);
        viewSignBtnFacebook = null;
        viewSignupTerms.setOnClickListener(null);
        viewSignupTerms = null;
        viewSignupTermsPolicy.setOnClickListener(null);
        viewSignupTermsPolicy = null;
    }
}
