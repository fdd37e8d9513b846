/*
 * Sign-in presenter with no extra type parameter; it forwards the three stores and the
 * professional flag, passes false as the analytics flag and leaves the retry limit at zero.
 */
package com.talnezo.ui.sign.signin;

import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.util.PreferencesStore;

class DefaultSignInPresenter extends SignInPresenter<Object> {
    DefaultSignInPresenter(AuthRepository aStore, AccountRepository uStore,
                           PreferencesStore sessionStore, boolean professional) {
        super(aStore, uStore, sessionStore, professional, false);
    }
}
