/*
 * Drives IntroActivity's flow on top of SignInPresenter: it picks the fragment to show, starts
 * automatic login when a session is stored, and routes a finished login. The view comes from the
 * base class's getView() and is null-checked before most callbacks.
 */
package com.talnezo.ui.intro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.intro.tour.TourFragment;
import com.talnezo.ui.sign.event.SignResult;
import com.talnezo.ui.sign.signin.SignInPresenter;
import com.talnezo.util.PreferencesStore;

class IntroPresenter extends SignInPresenter<IntroPresenter.IntroView> {

    private final AuthManager sessionManager;

    IntroPresenter(AuthRepository api, AccountRepository accountRepository, PreferencesStore prefs) {
        super(api, accountRepository, prefs, false, 3, true);
        this.sessionManager = AuthManager.getInstance();
    }

    Fragment resolveFragment(Intent intent) {
        // An unset preference counts as true, so a fresh install gets TourFragment; once it is
        // stored as false, IntroFragment is used with the intent's extras.
        boolean show = SignResult.getBooleanPref("appFirstTimePref", true);
        if (show && !TextUtils.equals("A", "B"))
            return new TourFragment();
        else return IntroFragment.newInstance(intent.getExtras());
    }


    /**
     * Returns false when there is no valid session, after asking any attached view to show its
     * fragment. Returns true once session login has started.
     */
    boolean tryAutoLogin() {
        // skip further logic if there is no session
        if (sessionManager.isSessionValid() == false) {
            if (getView() != null) getView().postAuthSuccess();
            return false;
        }
        // make auto login
        loginWithSession();
        return true;
    }

    void loginWithSession() {
        onAuthenticated(sessionManager.getSession());
    }

    void handleLogin(SignResult result) {
        User user = result.getUser();

        if (user.hasPhoneActivated()) {
            // The view is cast to Activity here, so the attached view must be one. A user without
            // an activated phone is sent to sign-in instead.
            sessionManager.onUserLoggedIn((Activity) getView(), user);
        }
        else {
            if (getView() != null) getView().openSignIn(user);
        }
    }

    interface IntroView {
        void postAuthSuccess();
        void openSignIn(User user);
    }
}
