package com.talnezo.manager.session;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.talnezo.R;
import com.talnezo.data.model.Profile;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.sign.event.SocialAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.d;

import rx.j;

import timber.log.Timber;

/**
 * Google sign-in helper. A successful sign-in posts a SocialAccount with provider 0, the same code
 * AuthManager.fetchProfile uses for Google.
 */
class GoogleAuth implements d.c_2 {

    private d apiClient;

    private GoogleSignInAccount account;

    private final org.greenrobot.eventbus.c_2 eventBus = org.greenrobot.eventbus.c_2.a();

    /**
     * Built only once, so later calls do nothing and the first activity passed stays bound.
     */
    public void connect(FragmentActivity activity) {
        if (apiClient != null) return;

        GoogleSignInOptions gso =
                new GoogleSignInOptions.a_2(GoogleSignInOptions.f)
                        .b()
                        .a("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .c()
                        .d();

        apiClient = new d.a_2(activity.getApplicationContext())
                .a(activity, this)
                .a(com.google.android.gms.auth.api.a_2.e, gso)
                .b();
    }

    /**
     * Needs a prior successful handleSignInResult, since account is set only there. A missing
     * photo gives an empty string, and gender is null.
     */
    void fetchProfile(j<Profile> callback) {

        String photoUrl = "";

        if (account.h() != null) {
            photoUrl = account.h().toString();
        }

        Profile profile = new Profile(
                account.f(),
                account.g(),
                photoUrl,
                account.c(),
                null
        );
        callback.a(profile);
    }

    @Override
    public void a(@NonNull com.google.android.gms.common.b_2 connectionResult) {
        Timber.e("Google onConnectionFailed: %s", connectionResult);
    }

    @Nullable
    d getApiClient() {
        return apiClient;
    }

    /**
     * Unsuccessful results are ignored without a message. A success without an account or ID token
     * shows an error and disconnects.
     */
    void handleSignInResult(com.google.android.gms.auth.api.signin.b_2 result) {
        if (result.c()) {
            account = result.a();

            if (account == null || TextUtils.isEmpty(account.b())) {
                eventBus.d(new SnackMessage(2, R.string.error_auth_google));
                disconnect();
                return;
            }

            String token = account.b();

            Timber.d("Google ID token received");

            eventBus.d(new SocialAccount(0, token));
        }
    }

    /**
     * Does nothing before connect. A connected client is handled at once. Otherwise the listener
     * reruns this method once the connection comes up.
     */
    public void disconnect() {
        if (apiClient == null)
            return;

        if (apiClient.j()) {
            com.google.android.gms.auth.api.a_2.h.c(apiClient);
            com.google.android.gms.auth.api.a_2.h.b(apiClient);
            apiClient.i();
        } else {
            // Connect first, then sign out once connected
            apiClient.a(new d.b_2() {
                @Override
                public void a(@Nullable Bundle bundle) {
                    disconnect();
                }

                @Override
                public void a(int i) {
                }
            });
            apiClient.e();
        }
    }

}
