// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK 4.x): app events. Names and
// parameter keys are checked as the SDK checks them (at most 40 characters of letters, digits, '_', '-'
// or ' ', not starting with '-' or ' '; string values at most 100 characters): an event that fails is
// dropped with a log line, as the SDK drops it. The rest is written to the Android log and kept in
// memory (getLoggedEvents); there is no Facebook server here, so nothing is uploaded.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.regex.Pattern;

public class AppEventsLogger {

    private static final String TAG = "AppEvents";
    private static final Pattern IDENTIFIER = Pattern.compile("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$");
    private static final List<String> LOGGED = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        record(AppEventsConstants.EVENT_NAME_ACTIVATED_APP, null, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        if (purchaseAmount == null) {
            Log.w(TAG, "purchaseAmount cannot be null");
            return;
        }
        if (currency == null) {
            Log.w(TAG, "currency cannot be null");
            return;
        }
        Bundle params = parameters != null ? new Bundle(parameters) : new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        record(AppEventsConstants.EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), params);
    }

    private static boolean validIdentifier(String kind, String identifier) {
        if (identifier == null || identifier.isEmpty() || identifier.length() > 40 || !IDENTIFIER.matcher(identifier).matches()) {
            Log.e(TAG, "Invalid app event " + kind + ": '" + identifier + "'. Must be at most 40 characters of "
                    + "alphanumerics, '_', '-' or ' ', starting with alphanumeric or '_'. Event dropped.");
            return false;
        }
        return true;
    }

    private static void record(String eventName, Double valueToSum, Bundle parameters) {
        if (!validIdentifier("name", eventName)) return;
        StringBuilder params = new StringBuilder("{");
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                if (!validIdentifier("parameter key", key)) return;
                Object value = parameters.get(key);
                if (!(value instanceof String) && !(value instanceof Number)) {
                    Log.e(TAG, "Parameter value '" + value + "' for key '" + key + "' should be a string or a numeric type. Event dropped.");
                    return;
                }
                if (value instanceof String && ((String) value).length() > 100) {
                    Log.e(TAG, "Parameter value for key '" + key + "' exceeds the maximum length of 100 characters. Event dropped.");
                    return;
                }
                if (params.length() > 1) params.append(", ");
                params.append(key).append('=').append(value);
            }
        }
        params.append('}');
        String line = "\"" + eventName + "\"" + (valueToSum != null ? " _valueToSum=" + valueToSum : "") + " " + params;
        synchronized (LOGGED) {
            LOGGED.add(line);
        }
        Log.d(TAG, "Logged event: " + line);
    }

    /** Stand-in only: the events logged in this process, as text, oldest first. */
    public static List<String> getLoggedEvents() {
        synchronized (LOGGED) {
            return Collections.unmodifiableList(new ArrayList<>(LOGGED));
        }
    }
}
