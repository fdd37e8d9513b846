// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth 11.x), limited to anonymous sign-in,
// the only kind the app uses: signInAnonymously makes a user with a new random uid (or returns the
// anonymous user already signed in), kept in the app's preferences across starts like Firebase keeps
// its current user, until signOut.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final String PREFS = "com.google.firebase.auth.api.Store";
    private static final String UID_KEY = "anonymousUid";
    private static final char[] UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static FirebaseAuth instance;

    private final SharedPreferences prefs;

    private FirebaseAuth(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        String uid = prefs.getString(UID_KEY, null);
        return uid == null ? null : new AnonymousUser(uid);
    }

    public Task<AuthResult> signInAnonymously() {
        final FirebaseUser user;
        synchronized (this) {
            FirebaseUser current = getCurrentUser();
            if (current != null) {
                user = current;
            } else {
                SecureRandom random = new SecureRandom();
                char[] uid = new char[28];
                for (int i = 0; i < uid.length; i++) uid[i] = UID_CHARS[random.nextInt(UID_CHARS.length)];
                user = new AnonymousUser(new String(uid));
                prefs.edit().putString(UID_KEY, user.getUid()).apply();
                Log.d(TAG, "Signed in anonymously as " + user.getUid());
            }
        }
        // The task is already complete when it is returned and never fails, whereas Firebase's
        // signInAnonymously completes only after a server round trip and can fail, for example
        // offline.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    public synchronized void signOut() {
        prefs.edit().remove(UID_KEY).apply();
    }

    private static final class AnonymousUser extends FirebaseUser {
        private final String uid;

        AnonymousUser(String uid) {
            this.uid = uid;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public boolean isAnonymous() {
            return true;
        }
    }
}
