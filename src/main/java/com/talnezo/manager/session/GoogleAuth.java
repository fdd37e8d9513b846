/*
 * Manages one GoogleApiClient for Google sign-in. connect builds it once for a FragmentActivity,
 * and AuthManager starts the sign-in intent with it. handleSignInResult stores the returned
 * account and posts its ID token as a SocialAccount with provider code 0. fetchProfile builds a
 * Profile from that stored account, so it can run only after a successful sign-in. disconnect
 * signs out, revokes access and disconnects, connecting first when needed.
 */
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
import com.google.android.gms.common.api.GoogleApiClient;

import rx.SingleSubscriber;

import timber.log.Timber;

class GoogleAuth implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;

    private GoogleSignInAccount account;

    private final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    public void connect(FragmentActivity activity) {
        // Later calls reuse the first client, so enableAutoManage stays bound to the activity from
        // the first call.
        if (apiClient != null) return;

        // Asks for email, basic profile and an ID token for the given server client id. The ID
        // token is what handleSignInResult posts.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        .requestProfile()
                        .build();

        // enableAutoManage ties the client's connection to the activity's lifecycle and routes
        // connection failures to onConnectionFailed here.
        apiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                .enableAutoManage(activity, this)
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    void fetchProfile(SingleSubscriber<Profile> callback) {

        String photoUrl = "";

        // A missing photo becomes an empty string. Gender is not available from this account, so
        // null is passed.
        if (account.getPhotoUrl() != null) {
            photoUrl = account.getPhotoUrl().toString();
        }

        Profile profile = new Profile(
                account.getGivenName(),
                account.getFamilyName(),
                photoUrl,
                account.getEmail(),
                null
        );
        callback.onSuccess(profile);
    }

    @Override
    public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult connectionResult) {
        Timber.e("Google onConnectionFailed: %s", connectionResult);
    }

    @Nullable
    GoogleApiClient getApiClient() {
        return apiClient;
    }

    void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
        // An unsuccessful result is ignored with no message. A success without an account or ID
        // token posts an error and disconnects.
        if (result.isSuccess()) {
            account = result.getSignInAccount();

            if (account == null || TextUtils.isEmpty(account.getIdToken())) {
                eventBus.post(new SnackMessage(2, R.string.error_auth_google));
                disconnect();
                return;
            }

            String token = account.getIdToken();

            Timber.d("Google ID token received");

            eventBus.post(new SocialAccount(0, token));
        }
    }

    public void disconnect() {
        if (apiClient == null)
            return;

        // signOut and revokeAccess are issued only on a connected client.
        if (apiClient.isConnected()) {
            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(apiClient);
            com.google.android.gms.auth.api.Auth.GoogleSignInApi.revokeAccess(apiClient);
            apiClient.disconnect();
        } else {
            // Connect first, then sign out once connected
            apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    apiClient.unregisterConnectionCallbacks(this);
                    disconnect();
                }

                @Override
                public void onConnectionSuspended(int i) {
                }
            });
            apiClient.connect();
        }
    }

}
