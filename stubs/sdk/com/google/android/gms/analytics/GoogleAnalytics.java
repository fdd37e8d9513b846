// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics 11.x): makes the
// Tracker of a property.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    static final String TAG = "GAv4";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored in this stub, whereas the SDK keeps the app's context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
