// Part of the stand-in for the Facebook Android SDK 4.x: the Facebook account a test or a try set up
// with LoginManager.setUpAccount - the one the stand-in login signs in with, whose tokens it issues and
// renews and whose profile the "me" Graph request returns. With none set up, logins answer cancelled.
package com.facebook.internal;

import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Date;

public final class FacebookAccount {

    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static JSONObject profile;

    private FacebookAccount() {
    }

    public static synchronized void setUp(String userId, String firstName, String lastName, String email, String gender) {
        try {
            JSONObject p = new JSONObject();
            p.put("id", userId);
            p.put("first_name", firstName);
            p.put("last_name", lastName);
            p.put("name", (firstName + " " + lastName).trim());
            if (email != null) p.put("email", email);
            if (gender != null) p.put("gender", gender);
            profile = p;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void clear() {
        profile = null;
    }

    public static synchronized boolean isSetUp() {
        return profile != null;
    }

    public static synchronized boolean hasEmail() {
        return profile != null && profile.has("email");
    }

    /** A new token for the set-up account with the given permissions, or null when none is set up. */
    public static synchronized AccessToken issueToken(Collection<String> permissions) {
        if (profile == null) return null;
        byte[] random = new byte[96];
        new SecureRandom().nextBytes(random);
        String token = "EAA" + Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new AccessToken(token, FacebookSdk.getApplicationId(), profile.optString("id"), permissions,
                new Date(System.currentTimeMillis() + LIFETIME_MS));
    }

    /** A renewed token for the old token's user, or null when that account is no longer the set-up one. */
    public static synchronized AccessToken renewToken(AccessToken old) {
        if (profile == null || !profile.optString("id").equals(old.getUserId())) return null;
        return issueToken(old.getPermissions());
    }

    /** The "me" object with the requested fields, or null when the token is not the set-up account's current one. */
    public static synchronized JSONObject graphMe(AccessToken token, String fields) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (profile == null || current == null || !current.getToken().equals(token.getToken())
                || !profile.optString("id").equals(token.getUserId())) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (name.equals("email") && !token.getPermissions().contains("email")) continue;
                if (profile.has(name)) me.put(name, profile.get(name));
            }
            if (!me.has("id")) me.put("id", profile.getString("id"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
