// Stand-in for com.crashlytics.android.Crashlytics (2.9): the crash-reporting kit. What it is given
// (log lines, keys, user identity) is written to the Android log and kept in memory (getLog, getKeys);
// there is no report server here, so nothing is uploaded.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit<Void> {

    static final String TAG = "CrashlyticsCore";
    private static final int MAX_LOG_LINES = 256;

    private final List<String> log = new ArrayList<>();
    private final Map<String, String> keys = new LinkedHashMap<>();
    private String userIdentifier;
    private String userName;
    private String userEmail;

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    private static Crashlytics running(String method) {
        Crashlytics instance = Fabric.isInitialized() ? getInstance() : null;
        if (instance == null) {
            Log.e(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics." + method);
        }
        return instance;
    }

    public static void log(String msg) {
        Crashlytics instance = running("log");
        if (instance == null) return;
        synchronized (instance) {
            instance.log.add(msg);
            // Keeps only the newest 256 lines by dropping the oldest. The Crashlytics SDK bounds
            // its log by size (64 KB) and sends it with crash reports, which this stub never does.
            if (instance.log.size() > MAX_LOG_LINES) instance.log.remove(0);
        }
        // Crashlytics.log(String) adds the line only to the report log; this stub also writes it
        // to logcat.
        Log.d(TAG, msg);
    }

    public static void setString(String key, String value) {
        Crashlytics instance = running("setString");
        if (instance == null) return;
        synchronized (instance) {
            instance.keys.put(key, value);
        }
        Log.d(TAG, "key " + key + " = " + value);
    }

    public static void setUserIdentifier(String identifier) {
        Crashlytics instance = running("setUserIdentifier");
        if (instance == null) return;
        instance.userIdentifier = identifier;
        Log.d(TAG, "user identifier = " + identifier);
    }

    public static void setUserName(String name) {
        Crashlytics instance = running("setUserName");
        if (instance == null) return;
        instance.userName = name;
        Log.d(TAG, "user name = " + name);
    }

    public static void setUserEmail(String email) {
        Crashlytics instance = running("setUserEmail");
        if (instance == null) return;
        instance.userEmail = email;
        Log.d(TAG, "user email = " + email);
    }

    /** Stand-in only: the log lines recorded so far (oldest first). */
    public synchronized List<String> getLog() {
        return Collections.unmodifiableList(new ArrayList<>(log));
    }

    /** Stand-in only: the custom keys recorded so far. */
    public synchronized Map<String, String> getKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(keys));
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "2.9.9";
    }
}
