// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK 4.8): attribution and in-app events.
// What it is given is written to the Android log and kept in memory (getTrackedEvents). With no
// AppsFlyer server here, attribution answers as AppsFlyer does for an install that no campaign brought:
// af_status "Organic" (is_first_launch true only on the first start of the install), and a deep link the
// app is opened with is handed back as app-open attribution with the link's parameters.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    static final String TAG = "AppsFlyer_4.8.18";
    private static final String PREFS = "appsflyer-data";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> trackedEvents = new ArrayList<>();
    private AppsFlyerConversionListener conversionListener;
    private Map<String, String> conversionData;
    private String devKey;
    private String androidId;
    private String gcmProjectNumber;
    private String customerUserId;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean shouldEnable) {
        debugLog = shouldEnable;
    }

    public void setAndroidIdData(String androidIdData) {
        androidId = androidIdData;
        log("setAndroidIdData: " + androidIdData);
    }

    public void setGCMProjectNumber(String projectNumber) {
        gcmProjectNumber = projectNumber;
        log("setGCMProjectNumber: " + projectNumber);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        log("setCustomerUserId: " + id);
    }

    /** Starts the session: the launch is recorded and the install's attribution is worked out once. */
    public void startTracking(Application application, String key) {
        devKey = key;
        if (key == null || key.isEmpty()) {
            Log.w(TAG, "ERROR: AppsFlyer dev key is missing");
        }
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int launches = prefs.getInt("appsFlyerCount", 0) + 1;
        prefs.edit().putInt("appsFlyerCount", launches).apply();
        record("launch", "launch #" + launches);
        Map<String, String> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("af_message", "organic install");
        data.put("is_first_launch", Boolean.toString(launches == 1));
        synchronized (this) {
            conversionData = data;
        }
        deliverConversion();
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        synchronized (this) {
            conversionListener = listener;
        }
        deliverConversion();
    }

    private void deliverConversion() {
        final AppsFlyerConversionListener listener;
        final Map<String, String> data;
        synchronized (this) {
            listener = conversionListener;
            data = conversionData;
        }
        if (listener == null || data == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallConversionDataLoaded(new HashMap<>(data));
            }
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record(eventName, String.valueOf(eventValues));
    }

    /** Reads the deep link of the activity's intent and hands its parameters to the conversion listener. */
    public void sendDeepLinkData(Activity activity) {
        Uri data = activity == null || activity.getIntent() == null ? null : activity.getIntent().getData();
        if (data == null) return;
        final Map<String, String> attribution = new HashMap<>();
        attribution.put("link", data.toString());
        if (data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                attribution.put(name, data.getQueryParameter(name));
            }
        }
        record("deeplink", data.toString());
        final AppsFlyerConversionListener listener;
        synchronized (this) {
            listener = conversionListener;
        }
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAppOpenAttribution(attribution);
            }
        });
    }

    private synchronized void record(String eventName, String values) {
        trackedEvents.add(eventName + " " + values);
        log("event " + eventName + ": " + values);
    }

    private void log(String message) {
        if (debugLog) Log.d(TAG, message); else Log.i(TAG, message);
    }

    /** Stand-in only: the events tracked so far, as "name values", oldest first. */
    public synchronized List<String> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }
}
