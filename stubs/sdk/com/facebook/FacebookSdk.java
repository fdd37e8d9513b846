// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK 4.x): holds the app id and the
// application context the other Facebook stand-ins use (login, Graph requests, app events).
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    static final String TAG = "FacebookSdk";

    private static volatile String applicationId;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) throw new NullPointerException("Argument 'applicationContext' cannot be null");
        if (applicationContext != null) return;
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The SDK would read a missing app id from the manifest's com.facebook.sdk.ApplicationId
        // metadata, but this stub never does and only logs a warning.
        if (applicationId == null || applicationId.isEmpty()) {
            Log.w(TAG, "No Facebook app id is set: login and app events will not reach Facebook.");
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
