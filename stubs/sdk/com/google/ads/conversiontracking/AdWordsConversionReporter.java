// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter (Google conversion tracking
// SDK 2.2): reports an app conversion. A report that is not repeatable is made only once per install
// (remembered in the app's preferences), as the SDK does; each report is written to the Android log
// and kept in memory (getReports). There is no ad server here, so nothing is sent.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {

    private static final String TAG = "GoogleConversionReporter";
    private static final String PREFS = "google_conversion";
    private static final List<String> REPORTS = new ArrayList<>();

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        String report = "conversionId=" + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + isRepeatable;
        if (!isRepeatable) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String key = conversionId + " " + label;
            if (prefs.getBoolean(key, false)) {
                Log.i(TAG, "Already reported: " + report);
                return;
            }
            prefs.edit().putBoolean(key, true).apply();
        }
        synchronized (REPORTS) {
            REPORTS.add(report);
        }
        Log.i(TAG, "Conversion reported: " + report);
    }

    /** Stand-in only: the reports made in this process, oldest first. */
    public static List<String> getReports() {
        synchronized (REPORTS) {
            return Collections.unmodifiableList(new ArrayList<>(REPORTS));
        }
    }
}
