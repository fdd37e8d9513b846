// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics 11.x): sends hits for
// one property. Each hit (the tracker's own fields such as "&tid" and the screen name "&cd", plus the
// hit's) is written to the Android log and kept in memory (getSentHits); there is no Analytics server here.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public synchronized void set(String key, String value) {
        if (key == null) throw new NullPointerException("Key should be non-null");
        if (value == null) fields.remove(key); else fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        if (params != null) hit.putAll(params);
        if (hit.get("&t") == null) {
            Log.w(GoogleAnalytics.TAG, "Missing hit type parameter: " + hit);
            return;
        }
        sentHits.add(hit);
        Log.v(GoogleAnalytics.TAG, "Hit " + hit);
    }

    /** Stand-in only: every hit sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sentHits));
    }
}
