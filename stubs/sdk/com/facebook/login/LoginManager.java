// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK 4.x): Facebook login. There is no
// Facebook here: a login signs in with the account a test or a try set up with setUpAccount (granting
// the permissions asked for; "email" only when the account has an e-mail) and reports success with a
// new token; with no account set up it reports cancel, as when the user backs out of the login dialog.
// The result goes to the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookAccount;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private static final LoginManager INSTANCE = new LoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallbackManagerImpl callbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: the Facebook account logins sign in with. email and gender may be null. */
    public static void setUpAccount(String userId, String firstName, String lastName, String email, String gender) {
        FacebookAccount.setUp(userId, firstName, lastName, email, gender);
    }

    /** Stand-in only: removes the account set up with setUpAccount; logins then answer cancelled. */
    public static void clearAccount() {
        FacebookAccount.clear();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new IllegalArgumentException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerLoginCallback(callback);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        final Set<String> requested = new HashSet<>();
        if (permissions != null) requested.addAll(permissions);
        final CallbackManagerImpl manager = callbackManager;
        final FacebookCallback<LoginResult> callback = manager == null ? null : manager.getLoginCallback();
        final Set<String> granted = new HashSet<>();
        final Set<String> denied = new HashSet<>();
        AccessToken token = null;
        if (FacebookAccount.isSetUp()) {
            for (String permission : requested) {
                boolean ok = !"email".equals(permission) || FacebookAccount.hasEmail();
                (ok ? granted : denied).add(permission);
            }
            granted.add("public_profile");
            token = FacebookAccount.issueToken(granted);
            AccessToken.setCurrentAccessToken(token);
        }
        final AccessToken result = token;
        Log.d(TAG, result == null ? "Login cancelled: no account set up" : "Logged in as user " + result.getUserId());
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(result, granted, denied));
                }
            }
        });
    }
}
