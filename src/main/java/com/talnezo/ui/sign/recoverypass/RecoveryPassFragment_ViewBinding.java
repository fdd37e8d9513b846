/*
 * Connects RecoveryPassFragment to its inflated layout: it looks up the email field by id and
 * stores it in the fragment, and attaches a debounced click listener to the recover button that
 * calls onForgotPasswordClick. unbind reverses both steps and clears the target, so a second
 * unbind throws.
 */
package com.talnezo.ui.sign.recoverypass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.widget.BDEditText;

public class RecoveryPassFragment_ViewBinding implements Unbinder {
    private RecoveryPassFragment target;

    /**
     * Kept only so that unbind can remove the click listener it set.
     */
    private View recoverButton;

    @UiThread
    public RecoveryPassFragment_ViewBinding(final RecoveryPassFragment target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing view or one of another type throws, using the quoted text in
        // the error message.
        target.mSignRecoverEdtEmail = Utils.findRequiredViewAsType(source, R.id.sign_recover_edt_email, "field 'mSignRecoverEdtEmail'", BDEditText.class);
        view = Utils.findRequiredView(source, R.id.sign_recover_btn_recover, "method 'onForgotPasswordClick'");
        recoverButton = view;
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
        RecoveryPassFragment target = this.target;
        // Guards against unbinding twice, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSignRecoverEdtEmail = null;

        recoverButton.setOnClickListener(null);
        recoverButton = null;
    }
}
