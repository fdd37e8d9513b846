/*
 * Connects the four intro views to IntroFragment fields and sends their clicks to its handler
 * methods, then undoes this on unbind. The constructor finds each view by id, fails if it is
 * absent, casts it into its field, and attaches a debouncing listener that calls the matching
 * method. Each view is also kept privately so that unbind can remove its listener. unbind works
 * only once, and a second call throws.
 */
package com.talnezo.ui.intro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.widget.RippleWrapper;

public class IntroFragment_ViewBinding implements Unbinder {
    private IntroFragment target;

    @UiThread
    public IntroFragment_ViewBinding(final IntroFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is not in the layout, so the
        // fragment layout must contain all four ids.
        view = Utils.findRequiredView(source, R.id.intro_iv_logo, "field 'mLogo' and method 'logoClick'");
        target.mLogo = Utils.findRequiredViewAsType(view, R.id.intro_iv_logo, "field 'mLogo'", ImageView.class);
        logoView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap calls the
        // handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.logoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.intro_bt_skip, "field 'mRwSkip' and method 'onSkipClick'");
        target.mRwSkip = Utils.findRequiredViewAsType(view, R.id.intro_bt_skip, "field 'mRwSkip'", RippleWrapper.class);
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                // The clicked view is passed on so that onSkipClick can disable it while sign-in
                // runs.
                target.onSkipClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.intro_bt_enter, "field 'mBtEnter' and method 'onEnterClick'");
        target.mBtEnter = Utils.findRequiredViewAsType(view, R.id.intro_bt_enter, "field 'mBtEnter'", RippleWrapper.class);
        enterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onEnterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.intro_bt_register, "field 'mBtRegister' and method 'onRegisterClick'");
        target.mBtRegister = Utils.findRequiredViewAsType(view, R.id.intro_bt_register, "field 'mBtRegister'", RippleWrapper.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onRegisterClick();
            }
        });
    }

    @Override @CallSuper public void unbind() {
        IntroFragment target = this.target;
        // target is set to null before anything else is cleared, which makes any later unbind call
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLogo = null;
        target.mRwSkip = null;
        target.mBtEnter = null;
        target.mBtRegister = null;

        // Removing the listeners stops the views from keeping a reference to the fragment through
        // their click handlers.
        logoView.setOnClickListener(null);
        logoView = null;
        skipView.setOnClickListener(null);
        skipView = null;
        enterView.setOnClickListener(null);
        enterView = null;
        registerView.setOnClickListener(null);
        registerView = null;
    }

    /**
     * Views held only so that unbind can clear their listeners.
     */
    private View logoView;
    private View skipView;
    private View enterView;
    private View registerView;
}
