/*
 * Runs Facebook login through a LoginButton and turns the outcome into event-bus messages. Success
 * posts a SocialAccount with provider code 1 and the token; cancel, error or a failed token
 * refresh posts a SnackMessage. login creates the CallbackManager that AuthManager forwards
 * activity results to, and registers this object as its callback, so the FacebookCallback methods
 * run only through that forwarding. fetchProfile asks the Graph API about the current token's user
 * and hands a Profile to the caller.
 */
package com.talnezo.manager.session;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnezo.R;
import com.talnezo.data.model.Profile;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.sign.event.SocialAccount;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;

import timber.log.Timber;

class FacebookAuth implements FacebookCallback<LoginResult> {

    private final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    /**
     * Null until login runs. AuthManager skips forwarding activity results while it is null.
     */
    private CallbackManager callbackManager;

    @Override
    public void onSuccess(LoginResult loginResult) {
        handleLoginResult(loginResult);
    }

    /**
     * Each login makes a new CallbackManager and replaces any earlier one. The fragment and
     * callback must be attached before callOnClick starts the SDK flow, or the result has nowhere
     * to go.
     */
    public void login(Fragment fragment, LoginButton facebookButton) {
        callbackManager = CallbackManager.Factory.create();

        facebookButton.setReadPermissions("email");

        facebookButton.setFragment(fragment);
        facebookButton.registerCallback(callbackManager, this);
        facebookButton.callOnClick();
    }

    boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null && !accessToken.isExpired());
    }

    public String getAccessToken() {
        // Assumes a current token exists. AuthManager calls this only after isLoggedIn returned
        // true.
        return AccessToken.getCurrentAccessToken().getToken();
    }

    CallbackManager getCallbackManager() {
        return callbackManager;
    }

    void fetchProfile(SingleSubscriber<Profile> callback) {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                (object, response) -> parseProfile(callback, object, response));

        Bundle parameters = new Bundle();
        // Limits the Graph response to these keys, which parseProfile reads by the same names.
        parameters.putString("fields", "id,first_name,last_name,email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static void parseProfile(SingleSubscriber<Profile> callback, JSONObject object, GraphResponse response) {

        String firstName = "";
        String lastName = "";
        String email = "";
        String photoUrl = "";
        String sex = "";

        try {

            // A null object still succeeds, with a profile of empty strings.
            if (object == null) {
                callback.onSuccess(new Profile("", "", "", "", ""));
                return;
            }

            // Fields are read in this order, so the profile built in the catch holds only the
            // fields read before the failure. For example, a missing "email" key keeps the names
            // and photo URL but leaves email and sex empty.
            firstName = object.getString("first_name");
            lastName = object.getString("last_name");
            // The photo URL is derived from the user id rather than read from the response.
            photoUrl = String.format(Locale.getDefault(),
                    "https://graph.facebook.com/%s/picture?type=normal", object.getString("id"));

            email = object.getString("email");
            sex = object.getString("gender");

            Profile profile = new Profile(firstName, lastName, photoUrl, email, sex);

            callback.onSuccess(profile);

        } catch (JSONException e) {

            // Missing optional fields still yield a profile with what was read
            if (e.getMessage().toLowerCase().contains("no value")) {
                Profile profile = new Profile(firstName, lastName, photoUrl, email, sex);
                callback.onSuccess(profile);
            } else {
                // Any other JSON error is reported through the response: its raw body when it
                // carries no error object, otherwise the Graph error message.
                if (response.getError() == null) {
                    callback.onError(new Throwable(response.getRawResponse()));
                } else {
                    callback.onError(new Throwable(response.getError().getErrorMessage()));
                }
            }

        }
    }

    /**
     * An unexpired login token is posted as is; an expired one is refreshed and the refreshed token is posted.
     */
    public void handleLoginResult(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();

        final SocialAccount account =
                new SocialAccount(1, accessToken.getToken());

        if (!accessToken.isExpired()) {
            eventBus.post(account);
            return;
        }

        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                eventBus.post(new SocialAccount(1, accessToken.getToken()));
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException e) {
                Timber.e(e);
                eventBus.post(new SnackMessage(2, R.string.error_login));
            }
        });
    }

    @Override
    public void onCancel() {
        eventBus.post(new SnackMessage(2, R.string.error_auth_cancel));
    }

    @Override
    public void onError(FacebookException e) {
        Timber.e(e.getMessage());
        eventBus.post(new SnackMessage(2, R.string.error_auth_facebook));
    }

    /**
     * LoginManager is asked to log out only when an unexpired token exists.
     */
    public void logout() {
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
    }
}
