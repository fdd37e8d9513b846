// Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity (play-services-auth
// 11.x-16.x): the activity Auth.GoogleSignInApi.getSignInIntent starts, which lets the user pick a
// Google account. This stand-in offers only the account a test or a try has set up with
// setUpAccount(...); with none set up it answers as a user who backed out (RESULT_CANCELED, status
// SIGN_IN_CANCELLED). Otherwise it answers RESULT_OK with that account, giving what the sign-in
// options asked for: e-mail, profile, and an ID token (a JWT for the requested server client id).
// Needs <activity android:name="com.google.android.gms.auth.api.signin.internal.SignInHubActivity"
// android:exported="false"/> in the manifest.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;

public class SignInHubActivity extends Activity {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    static final String EXTRA_REQUEST_PROFILE = "requestProfile";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_ID = "googleSignInAccount.id";
    static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    static final String EXTRA_GIVEN_NAME = "googleSignInAccount.givenName";
    static final String EXTRA_FAMILY_NAME = "googleSignInAccount.familyName";
    static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    private static String accountEmail;
    private static String accountGivenName;
    private static String accountFamilyName;
    private static Uri accountPhotoUrl;

    /** Stand-in only: the Google account the sign-in offers (as if it were on the device). */
    public static synchronized void setUpAccount(String email, String givenName, String familyName, Uri photoUrl) {
        accountEmail = email;
        accountGivenName = givenName;
        accountFamilyName = familyName;
        accountPhotoUrl = photoUrl;
    }

    /** Stand-in only: removes the account set up with setUpAccount; sign-ins then answer cancelled. */
    public static synchronized void clearAccount() {
        accountEmail = null;
        accountGivenName = null;
        accountFamilyName = null;
        accountPhotoUrl = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (request == null || !ACTION_SIGN_IN.equals(request.getAction())) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, GoogleSignInStatusCodes.DEVELOPER_ERROR));
            finish();
            return;
        }
        Intent result = signIn(request);
        setResult(result.getIntExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_FAILED) == 0 ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    /** The result intent for a sign-in request, with the set-up account or a cancelled status. */
    static synchronized Intent signIn(Intent request) {
        Intent result = new Intent();
        if (accountEmail == null) {
            return result.putExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        }
        String id = subjectOf(accountEmail);
        boolean email = request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false);
        boolean profile = request.getBooleanExtra(EXTRA_REQUEST_PROFILE, false);
        String serverClientId = request.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        result.putExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SUCCESS);
        result.putExtra(EXTRA_ID, id);
        if (email) result.putExtra(EXTRA_EMAIL, accountEmail);
        if (profile) {
            result.putExtra(EXTRA_GIVEN_NAME, accountGivenName);
            result.putExtra(EXTRA_FAMILY_NAME, accountFamilyName);
            result.putExtra(EXTRA_DISPLAY_NAME, (accountGivenName + " " + accountFamilyName).trim());
            if (accountPhotoUrl != null) result.putExtra(EXTRA_PHOTO_URL, accountPhotoUrl.toString());
        }
        if (serverClientId != null) {
            result.putExtra(EXTRA_ID_TOKEN, idToken(id, serverClientId, email, profile));
        }
        return result;
    }

    private static String subjectOf(String email) {
        long h = 1125899906842597L;
        for (char c : email.toLowerCase().toCharArray()) h = 31 * h + c;
        return "1" + String.format("%020d", h & Long.MAX_VALUE);
    }

    private static String idToken(String subject, String audience, boolean email, boolean profile) {
        long now = System.currentTimeMillis() / 1000L;
        JSONObject payload = new JSONObject();
        try {
            payload.put("iss", "https://accounts.google.com");
            payload.put("aud", audience);
            payload.put("sub", subject);
            payload.put("iat", now);
            payload.put("exp", now + 3600);
            if (email) {
                payload.put("email", accountEmail);
                payload.put("email_verified", true);
            }
            if (profile) {
                payload.put("given_name", accountGivenName);
                payload.put("family_name", accountFamilyName);
                if (accountPhotoUrl != null) payload.put("picture", accountPhotoUrl.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] signature = new byte[256];
        new SecureRandom().nextBytes(signature);
        return base64("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(Charset.forName("UTF-8"))) + "."
                + base64(payload.toString().getBytes(Charset.forName("UTF-8"))) + "." + base64(signature);
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
