/*
 * An ApiSubscriber that reacts to token errors by renewing credentials, then calls
 * onTokenRefreshed so the subclass can repeat its request. Auth-token errors go through
 * TokenManager's listener. User-token errors POST the stored refresh token to the sessions
 * endpoint, save the returned session and signal the subclass. Depending on the response, a
 * failure ends in onError, handleErrorRsp, sign-out or onUnknownError.
 */
package com.talnezo.data.api.base;

import android.text.TextUtils;

import com.talnezo.App;
import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.base.ErrorResponse;
import com.talnezo.data.api.base.avatar.SessionRequest;
import com.talnezo.data.api.auth.SessionResponse;
import com.talnezo.data.api.interceptor.HeaderInterceptor;
import com.talnezo.data.model.Session;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.session.TokenManager;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.PreferencesStore;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public abstract class AuthRetrySubscriber<T> extends ApiSubscriber<T> {

    public abstract void onTokenRefreshed();

    @Override
    protected void refreshAuthToken() {
        Timber.d("Refreshing auth token");

        // The listener decides the outcome: on success the subclass retries, and on failure it
        // gets onUnknownError instead.
        TokenManager.getInstance().requestToken(new TokenManager.TokenListener() {
            @Override
            public void onTokenReady() {
                onTokenRefreshed();
            }

            @Override
            public void onTokenFailed() {
                onUnknownError(new Exception("Error while requesting auth token "));
            }
        });
    }

    @Override
    protected void refreshUserToken() {
        Timber.d("Refresh use token");

        AuthManager authManager = AuthManager.getInstance();
        final String auth = TokenManager.getInstance().getToken();

        PreferencesStore preferences = new PreferencesStore(App.getAppContext());
        int environmentPRID = preferences.getInt("environmentPRID", 0);
        // Uses the same stored environment id and baseUrl as APIServiceFactory, so the refresh
        // goes to the same environment as the failed request.
        String url = APIServiceFactory.baseUrl(environmentPRID) + "sessions";

        Timber.d(url);
        // Headers are set by hand because the client below has none of the factory's interceptors.
        // The values match what HeaderInterceptor would inject.
        Request.Builder requestBuilder = new Request.Builder().url(url);

        requestBuilder.header("Content-Type", "application/vnd.api+json");
        requestBuilder.header("X-BDT-language", HeaderInterceptor.getLanguage());
        requestBuilder.header("Authorization", String.format("Bearer %s", auth));
        requestBuilder.header("X-TalneZo-Session-Token", String.format("Token token=\"%s\"", authManager.getAccessToken()));

        try {
            String refreshToken = authManager.getRefreshToken();
            String postData = new Gson().toJson(new SessionRequest(refreshToken));

            MediaType mediaType = MediaType.parse("application/vnd.api+json");
            RequestBody body = RequestBody.create(mediaType, postData);
            Request request = requestBuilder.post(body).build();

            // A bare OkHttpClient has no shared cache, no logging and no loading events. enqueue
            // runs the callbacks on an OkHttp background thread, so onTokenRefreshed and the error
            // paths run off the main thread.
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // An IOException is not a RetrofitException, so onError sends it straight to
                    // onUnknownError.
                    onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // On success the session is saved before onTokenRefreshed, so a retried
                    // request picks up the new access token.
                    if (response.isSuccessful()) {
                        String bodyString = response.body().string();

                        Gson gson = new Gson();
                        SessionResponse rsp = gson.fromJson(bodyString, SessionResponse.class);

                        Session session = Session.Companion.fromResponse(rsp.getData());
                        AuthManager.getInstance().saveSession(session);
                        response.body().close();
                        onTokenRefreshed();
                    } else {
                        ErrorResponse errorRsp = getErrorRsp(response.code(), response.message(), response.body());
                        // A 401 whose first error is the invalid-login code logs out and opens
                        // sign-in. Other parsed errors go to handleErrorRsp, whose result is
                        // ignored here. An unparsed body, including a 500 that already showed the
                        // server-out message, ends in onUnknownError.
                        if (errorRsp != null && errorRsp.errors != null && errorRsp.errors.size() > 0
                                && TextUtils.equals(errorRsp.errors.get(0).status, HTTP_ERROR_UNAUTHORIZED)
                                && (errorRsp.errors.get(0).code == ERROR_CODE_INVALID_LOGIN)) {
                            AuthManager.getInstance().logout();

                            ActivityNavigator navigator = new ActivityNavigator();
                            navigator.startSignIn(App.getAppContext());
                        } else if (errorRsp != null) {
                            handleErrorRsp(errorRsp);
                        } else {
                            onUnknownError(new Exception("Error while refreshing user session"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            onError(e);
        }
    }
}
