/*
 * Connects SignInFragment to its inflated layout by storing each view in the matching fragment
 * field and adding debounced click listeners that call the fragment's handlers. Required views
 * throw when missing, while optional ones come from findOptionalViewAsType or plain findViewById
 * and stay null when absent. The business-program and pro-register views get listeners only when
 * they exist. unbind clears every field, removes each listener it set and clears the target, so a
 * second call throws.
 */
package com.talnezo.ui.sign.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.ui.widget.RippleWrapper;
import com.facebook.login.widget.LoginButton;

public class SignInFragment_ViewBinding implements Unbinder {
    private SignInFragment target;

    /**
     * Views that got click listeners are kept so unbind can remove them; businessProgramView and
     * proRegisterView stay null when their views are absent.
     */
    private View facebookButton;
    private View googleButton;
    private View businessProgramView;
    private View forgotPasswordView;
    private View proRegisterView;

    @UiThread
    public SignInFragment_ViewBinding(final SignInFragment target, View source) {
        this.target = target;

        View view;
        // Required even though no click handler is bound to it; onFacebookClick hands it to
        // AuthManager.
        target.mFacebookLoginButton = Utils.findRequiredViewAsType(source, R.id.sign_btn_facebook_login_button, "field 'mFacebookLoginButton'", LoginButton.class);
        target.mSigninSetEmail = Utils.findRequiredViewAsType(source, R.id.signin_set_email, "field 'mSigninSetEmail'", BDEditText.class);
        target.mSigninSetPassword = Utils.findRequiredViewAsType(source, R.id.signin_set_password, "field 'mSigninSetPassword'", BDEditText.class);
        // Returns null when the layout has no view with this id, matching the field's @Nullable.
        target.mSigninSetID = Utils.findOptionalViewAsType(source, R.id.signin_set_id, "field 'mSigninSetID'", BDEditText.class);
        // One lookup serves both the field, through castView, and the click listener.
        view = Utils.findRequiredView(source, R.id.sign_btn_google, "field 'mSigninGoogle' and method 'onGoogleClick'");
        target.mSigninGoogle = Utils.castView(view, R.id.sign_btn_google, "field 'mSigninGoogle'", RippleWrapper.class);
        googleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGoogleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_btn_facebook, "field 'mSigninFacebook' and method 'onFacebookClick'");
        target.mSigninFacebook = Utils.castView(view, R.id.sign_btn_facebook, "field 'mSigninFacebook'", RippleWrapper.class);
        facebookButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFacebookClick();
            }
        });
        // Plain View fields need no cast, so findViewById is used directly and may store null.
        target.mSignOr = source.findViewById(R.id.sign_or);
        target.mSignOrLineLeft = source.findViewById(R.id.sign_or_line_left);
        target.mSignOrLineRight = source.findViewById(R.id.sign_or_line_right);
        target.mSupportLink = Utils.findOptionalViewAsType(source, R.id.tv_support, "field 'mSupportLink'", TextView.class);
        target.mSignProfessionalDesc = Utils.findOptionalViewAsType(source, R.id.sign_professional_desc, "field 'mSignProfessionalDesc'", TextView.class);
        target.mSignBusinessDesc = Utils.findOptionalViewAsType(source, R.id.sign_business_desc, "field 'mSignBusinessDesc'", TextView.class);
        // May be null; castView then stores null and no listener is attached.
        view = source.findViewById(R.id.tv_business_program);
        target.mBusinessProgram = Utils.castView(view, R.id.tv_business_program, "field 'mBusinessProgram'", TextView.class);
        if (view != null) {
            businessProgramView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.linkProgramBusiness();
                }
            });
        }
        target.mSignOrRegister = Utils.findOptionalViewAsType(source, R.id.sign_or_register, "field 'mSignOrRegister'", TextView.class);
        target.mSignOrRegisterLeft = source.findViewById(R.id.sign_or_register_left);
        target.mSignOrRegisterRight = source.findViewById(R.id.sign_or_register_right);
        // Same optional pattern as the business-program link above.
        view = source.findViewById(R.id.tv_pro_register);
        target.mSignProRegister = Utils.castView(view, R.id.tv_pro_register, "field 'mSignProRegister'", TextView.class);
        if (view != null) {
            proRegisterView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.linkRegisterScreen();
                }
            });
        }
        // Required but bound only to a click handler, so no fragment field is set.
        view = Utils.findRequiredView(source, R.id.signin_rv_forgot_password, "method 'onForgotPasswordClick'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onForgotPasswordClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SignInFragment target = this.target;
        // Guards against unbinding twice, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFacebookLoginButton = null;
        target.mSigninSetEmail = null;
        target.mSigninSetPassword = null;
        target.mSigninSetID = null;
        target.mSigninGoogle = null;
        target.mSigninFacebook = null;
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
        target.mSignProRegister = null;

        // The required views always got listeners in the constructor, so they are detached without
        // null checks.
        googleButton.setOnClickListener(null);
        googleButton = null;
        facebookButton.setOnClickListener(null);
        facebookButton = null;
        // Optional views are detached only if the constructor found them.
        if (businessProgramView != null) {
            businessProgramView.setOnClickListener(null);
            businessProgramView = null;
        }
        if (proRegisterView != null) {
            proRegisterView.setOnClickListener(null);
            proRegisterView = null;
        }
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
    }
}
