/*
 * Obtains and caches a consumer auth token, kept in memory and in preferences under
 * "authTokenPref", with its expiry under "authTokenExpirationPref". init must run first, because
 * it creates the preferences store and the repository that requestToken and invalidateToken use.
 * requestToken reports to one listener. A failed request is retried through requestTokenWithRetry,
 * up to three attempts in all, before onTokenFailed.
 */
package com.talnezo.manager.session;

import android.content.Context;
import android.text.TextUtils;

import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.auth.AuthResponseAttributes;
import com.talnezo.util.PreferencesStore;

import org.threeten.bp.Instant;

import rx.SingleSubscriber;

import timber.log.Timber;

public class TokenManager {

    private static TokenManager instance = null;

    AuthRepository authApi;
    PreferencesStore preferences;

    String token;

    private TokenListener listener;
    private int retryCount;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = new PreferencesStore(context);
        authApi = new AuthRepository(context);
        token = preferences.getString("authTokenPref");
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns true when init has not run or a token is already in memory. Otherwise it restores
     * the stored token only while its expiry, in epoch seconds, has not passed. For example, an
     * expiry of 1000 loads at 999 but returns false at 1001.
     */
    public boolean loadStoredToken() {

        if (preferences == null)
            return true;

        if (!TextUtils.isEmpty(token))
            return true;

        String storedToken = preferences.getString("authTokenPref");

        if (TextUtils.isEmpty(storedToken))
            return false;

        long storedExpiration = preferences.getLong("authTokenExpirationPref");

        Instant tokenExpiration = Instant.ofEpochSecond(storedExpiration);
        if (Instant.now().isAfter(tokenExpiration)) {
            Timber.d("Stored Token expired.");
            return false;
        }

        Timber.d("Stored Token loaded");

        token = storedToken;

        return true;
    }

    public void requestToken(TokenListener listener) {

        this.listener = listener;
        // Reset so each new request gets the full three attempts.
        this.retryCount = 0;

        authApi.authenticateConsumer(tokenCallback,
                this::onFirstRequestError);

    }

    /**
     * The new request passes a null listener, which replaces any listener set by an earlier
     * requestToken.
     */
    public void invalidateToken() {
        Timber.d("Invalidating Auth Token");
        token = "";
        preferences.remove("authTokenPref");
        requestToken(null);
    }

    /**
     * Shared by the first request and each retry. The token and its expiry are stored before the
     * listener is told.
     */
    private final SingleSubscriber<AuthResponseAttributes> tokenCallback = new SingleSubscriber<AuthResponseAttributes>() {
        @Override
        public void onSuccess(AuthResponseAttributes authResponse) {

            token = authResponse.getToken();
            preferences.putString("authTokenPref", authResponse.getToken());
            preferences.putLong("authTokenExpirationPref", authResponse.getTokenExpiresAt());

            Timber.d("New Token received");

            if (listener != null)
                listener.onTokenReady();
        }

        @Override
        public void onError(Throwable e) {
            Timber.e(e, e.getMessage());
        }
    };

    private void onFirstRequestError() {
        requestTokenWithRetry();
    }

    private void requestTokenWithRetry() {
        retryCount++;

        // Trace: the first failure makes retryCount 1 and the second attempt runs; a second
        // failure makes it 2 and the third runs; a third failure makes it 3 and reports
        // onTokenFailed.
        if (retryCount >= 3) {
            Timber.e("New Token request error.");
            if (listener != null)
                listener.onTokenFailed();

        } else {
            authApi.authenticateConsumer(tokenCallback,
                    this::onRetryRequestError);
        }
    }

    private void onRetryRequestError() {
        requestTokenWithRetry();
    }

    // Listener

    public interface TokenListener {
        void onTokenReady();

        void onTokenFailed();
    }

    public void clearListener() {
        listener = null;
    }
}
