// Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid 11.x): the app instance's id,
// made from random bytes on first use (11 URL-safe base64 characters, like the real one) and kept in the
// app's preferences until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.appid";
    private static final String ID_KEY = "|S|id";
    private static InstanceID instance;

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new InstanceID(app != null ? app : context);
        }
        return instance;
    }

    public String getId() {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(ID_KEY, null);
            if (id == null) {
                byte[] bytes = new byte[8];
                new SecureRandom().nextBytes(bytes);
                bytes[0] = (byte) (0x70 + (0x0F & bytes[0]));
                id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                prefs.edit().putString(ID_KEY, id).apply();
            }
            return id;
        }
    }
}
