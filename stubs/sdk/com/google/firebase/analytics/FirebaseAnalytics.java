// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase 11.x). Events, user properties
// and screens are checked as Firebase checks them (names: a letter first, then letters, digits or '_',
// at most 40 characters for events/parameters and 24 for user properties; no reserved prefixes; string
// values at most 100/36 characters) - what fails is dropped with a log line, as Firebase drops it - and
// the rest is written to the Android log and kept in memory (getLoggedEvents, getUserProperties).
// There is no Analytics server here, so nothing is uploaded.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class FirebaseAnalytics {

    private static final String TAG = "FA";
    private static final Pattern NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*");
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};
    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!validName("Event", name, 40)) return;
        Map<String, Object> values = new LinkedHashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                if (!validName("Parameter", key, 40)) continue;
                Object value = params.get(key);
                if (value instanceof String && ((String) value).length() > 100) {
                    Log.e(TAG, "Value is too long; discarded. Value kind, name, value length: param, " + key + ", " + ((String) value).length());
                    continue;
                }
                values.put(key, value);
            }
        }
        record("Logging event: name=" + name + ", params=" + values);
    }

    public void setUserProperty(String name, String value) {
        if (!validName("User property", name, 24)) return;
        if (value != null && value.length() > 36) {
            Log.e(TAG, "Value is too long; discarded. Value kind, name, value length: user property, " + name + ", " + value.length());
            return;
        }
        synchronized (this) {
            if (value == null) userProperties.remove(name); else userProperties.put(name, value);
        }
        record("Setting user property: " + name + "=" + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (screenName != null && (screenName.isEmpty() || screenName.length() > 100)) {
            Log.w(TAG, "Invalid screen name length in setCurrentScreen. Length: " + screenName.length());
            return;
        }
        String screenClass = screenClassOverride != null ? screenClassOverride
                : activity != null ? activity.getClass().getSimpleName() : null;
        record("Setting current screen to name, class: " + screenName + ", " + screenClass);
    }

    private static boolean validName(String kind, String name, int maxLength) {
        if (name == null || name.isEmpty() || name.length() > maxLength || !NAME.matcher(name).matches()) {
            Log.e(TAG, "Invalid " + kind.toLowerCase() + " name. " + kind + " will not be logged (error code: 2, name): " + name);
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                Log.e(TAG, kind + " name is reserved and will not be logged: " + name);
                return false;
            }
        }
        return true;
    }

    private synchronized void record(String line) {
        loggedEvents.add(line);
        Log.v(TAG, line);
    }

    /** Stand-in only: what was logged so far (events, user properties, screens), as text, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }

    /** Stand-in only: the user properties set so far. */
    public synchronized Map<String, String> getUserProperties() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(userProperties));
    }
}
