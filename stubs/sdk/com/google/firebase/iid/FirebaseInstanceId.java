// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase 11.x, getToken() era): the app
// instance's id and its push token. Both are made on this device on first use and kept in the app's
// preferences until the app's data is cleared, as the real instance id is (the id is the one
// com.google.android.gms.iid.InstanceID gives).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.iid.InstanceID;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.android.gms.appid";
    private static final String TOKEN_KEY = "|T|*|fcm";
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public String getId() {
        return InstanceID.getInstance(context).getId();
    }

    /** The FCM registration token: "<instance id>:<random part>", made once and kept. */
    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN_KEY, null);
        if (token == null) {
            byte[] random = new byte[105];
            new SecureRandom().nextBytes(random);
            token = getId() + ":APA91b" + Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(TOKEN_KEY, token).apply();
        }
        return token;
    }

}
