// Stand-in for com.facebook.AccessToken (Facebook Android SDK 4.x): a Facebook login token. The current
// token is kept in the app's preferences across starts, as the SDK keeps it; refreshing it works while
// the account it belongs to is still the one set up with LoginManager.setUpAccount.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.FacebookAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String CACHE_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;
    private static boolean loaded;

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions, Date expirationTime) {
        // No argument is checked here, while the SDK's constructor rejects a null or empty token,
        // application id or user id.
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions != null ? new HashSet<>(permissions) : new HashSet<String>());
        this.expires = expirationTime != null ? expirationTime : new Date(System.currentTimeMillis() + LIFETIME_MS);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        if (!loaded && FacebookSdk.isInitialized()) {
            loaded = true;
            String json = prefs().getString(CACHE_KEY, null);
            if (json != null) {
                try {
                    current = fromJson(new JSONObject(json));
                } catch (JSONException e) {
                    prefs().edit().remove(CACHE_KEY).apply();
                }
            }
        }
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        loaded = true;
        if (!FacebookSdk.isInitialized()) return;
        if (accessToken == null) {
            prefs().edit().remove(CACHE_KEY).apply();
        } else {
            prefs().edit().putString(CACHE_KEY, accessToken.toJson().toString()).apply();
        }
    }

    /** Gets a new token for the current one's user; the callback runs on the main thread. */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        // Unlike the SDK, which refreshes through a Graph request in the background, this stub
        // renews on the calling thread, so the new token is already current when this returns, and
        // only the callback is posted to the main thread.
        final AccessToken old = getCurrentAccessToken();
        final AccessToken renewed = old == null ? null : FacebookAccount.renewToken(old);
        if (renewed != null) setCurrentAccessToken(renewed);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (old == null) {
                    callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
                } else if (renewed == null) {
                    callback.OnTokenRefreshFailed(new FacebookException("Failed to refresh access token"));
                } else {
                    callback.OnTokenRefreshed(renewed);
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("application_id", applicationId);
            json.put("user_id", userId);
            json.put("permissions", new JSONArray(permissions));
            json.put("expires_at", expires.getTime());
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AccessToken fromJson(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("permissions");
        Set<String> permissions = new HashSet<>();
        for (int i = 0; i < array.length(); i++) permissions.add(array.getString(i));
        return new AccessToken(json.getString("token"), json.optString("application_id", null),
                json.getString("user_id"), permissions, new Date(json.getLong("expires_at")));
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
