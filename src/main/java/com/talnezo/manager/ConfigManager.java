/*
 * Singleton holding the app's sizes, feature switches and three name sets. load reads every value
 * in one pass, asking prefs first with the resource value as the default; each public getter calls
 * ensureLoaded before reading, so the first read loads the settings when init was never called,
 * and refresh repeats the pass. The two business sets accept "*" to match every business.
 */
package com.talnezo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.talnezo.App;
import com.talnezo.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's switches and sizes. Each value comes from the app's resources (res/values/core.xml);
 * a default SharedPreferences entry of the same name ("config_page_size", ...) overrides it.
 * Values are read on init() and again on every refresh().
 */
public class ConfigManager {

    /**
     * Wildcard entry: a business set containing it matches any id or name. isEventBlocked does not
     * check for it, so "*" in the blocked list only blocks the literal value "*".
     */
    private static final String ALL = "*";

    private static ConfigManager instance;

    private Context context;
    /**
     * Set only at the end of load, so a load that throws partway leaves it false and the next
     * getter tries again.
     */
    private boolean loaded;

    private int timeout;
    private int pageSize;
    private int appointmentsPageSize;
    private boolean notificationsEnabled;
    private boolean bookingEnabled;
    private boolean paymentEnabled;
    private boolean answersEnabled;
    private boolean crashlyticsEnabled;
    private boolean facebookEnabled;
    private boolean appsFlyerEnabled;
    private boolean facebookLoginEnabled;
    private boolean googleLoginEnabled;
    private boolean googleEnabled;
    /**
     * Empty sets until the first load, so contains() never meets null.
     */
    private Set<String> professionalBusinesses = Collections.emptySet();
    private Set<String> payableBusinesses = Collections.emptySet();
    private Set<String> blockedEvents = Collections.emptySet();

    /**
     * Lazy singleton; synchronized so two first calls cannot create two instances.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();
        return instance;
    }

    public void init() {
        init(App.getAppContext());
    }

    public synchronized void init(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an Activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        load();
    }

    /** Reads the settings again, so a changed preference takes effect. */
    public synchronized void refresh() {
        // A refresh before any init falls back to init(), which takes the context from
        // App.getAppContext.
        if (context == null) {
            init();
        } else {
            load();
        }
    }

    private void load() {
        Resources res = context.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        timeout = prefs.getInt("config_timeout", res.getInteger(R.integer.config_timeout));
        pageSize = prefs.getInt("config_page_size", res.getInteger(R.integer.config_page_size));
        appointmentsPageSize = prefs.getInt("config_appointments_page_size",
                res.getInteger(R.integer.config_appointments_page_size));

        notificationsEnabled = flag(prefs, res, "config_notifications_enabled", R.bool.config_notifications_enabled);
        bookingEnabled = flag(prefs, res, "config_booking_enabled", R.bool.config_booking_enabled);
        paymentEnabled = flag(prefs, res, "config_payment_enabled", R.bool.config_payment_enabled);
        answersEnabled = flag(prefs, res, "config_answers_enabled", R.bool.config_answers_enabled);
        crashlyticsEnabled = flag(prefs, res, "config_crashlytics_enabled", R.bool.config_crashlytics_enabled);
        facebookEnabled = flag(prefs, res, "config_facebook_enabled", R.bool.config_facebook_enabled);
        appsFlyerEnabled = flag(prefs, res, "config_appsflyer_enabled", R.bool.config_appsflyer_enabled);
        facebookLoginEnabled = flag(prefs, res, "config_facebook_login_enabled", R.bool.config_facebook_login_enabled);
        googleLoginEnabled = flag(prefs, res, "config_google_login_enabled", R.bool.config_google_login_enabled);
        googleEnabled = flag(prefs, res, "config_google_enabled", R.bool.config_google_enabled);

        professionalBusinesses = list(prefs, res, "config_professional_businesses", R.array.config_professional_businesses);
        payableBusinesses = list(prefs, res, "config_payable_businesses", R.array.config_payable_businesses);
        blockedEvents = list(prefs, res, "config_blocked_events", R.array.config_blocked_events);

        loaded = true;
    }

    private static boolean flag(SharedPreferences prefs, Resources res, String key, int resId) {
        return prefs.getBoolean(key, res.getBoolean(resId));
    }

    /**
     * A stored string set replaces the resource array entirely rather than adding to it; either
     * way a fresh HashSet is returned, so the set kept here is not the instance SharedPreferences
     * handed out.
     */
    private static Set<String> list(SharedPreferences prefs, Resources res, String key, int resId) {
        Set<String> values = prefs.getStringSet(key, null);
        return values != null ? new HashSet<>(values) : new HashSet<>(Arrays.asList(res.getStringArray(resId)));
    }

    /** Settings are read on first use when nothing called init() yet. */
    private void ensureLoaded() {
        // Each getter calls this, so the first read loads the settings; later reads reuse the
        // fields until refresh runs.
        if (!loaded)
            refresh();
    }

    /* Sizes */

    /** Network read timeout, in seconds. */
    public int getTimeout() {
        ensureLoaded();
        return timeout;
    }

    public int getPageSize() {
        ensureLoaded();
        return pageSize;
    }

    public int getAppointmentsPageSize() {
        ensureLoaded();
        return appointmentsPageSize;
    }

    /* Switches */

    public boolean notificationsEnabled() {
        ensureLoaded();
        return notificationsEnabled;
    }

    public boolean isBookingEnabled() {
        ensureLoaded();
        return bookingEnabled;
    }

    public boolean isPaymentEnabled() {
        ensureLoaded();
        return paymentEnabled;
    }

    /** Payment in the app for this business: payments on, and the business listed (or all). */
    public boolean isBusinessPayable(String businessId) {
        ensureLoaded();
        // Payments must be on as well: with paymentEnabled false nothing is payable, even with "*"
        // listed; with it true and the set {"12"}, "12" is payable and "13" is not.
        return paymentEnabled && (payableBusinesses.contains(ALL) || payableBusinesses.contains(businessId));
    }

    /** Analytics events carrying this value are not sent. */
    public boolean isEventBlocked(String value) {
        ensureLoaded();
        // An exact match of the value against the blocked set; an empty set blocks nothing.
        return blockedEvents.contains(value);
    }

    public boolean isAnswersEnabled() {
        ensureLoaded();
        return answersEnabled;
    }

    public boolean isCrashlyticsEnabled() {
        ensureLoaded();
        return crashlyticsEnabled;
    }

    public boolean isFacebookEnabled() {
        ensureLoaded();
        return facebookEnabled;
    }

    public boolean isAppsFlyerEnabled() {
        ensureLoaded();
        return appsFlyerEnabled;
    }

    public boolean isFacebookLoginEnabled() {
        ensureLoaded();
        return facebookLoginEnabled;
    }

    public boolean isGoogleLoginEnabled() {
        ensureLoaded();
        return googleLoginEnabled;
    }

    public boolean isGoogleEnabled() {
        ensureLoaded();
        return googleEnabled;
    }

    /** The professional area for the professionals of this business (by display name). */
    public boolean isEnabledFor(String businessName) {
        ensureLoaded();
        // Matched against the display name, not an id; with the set {"*"} every business gets the
        // professional area.
        return professionalBusinesses.contains(ALL) || professionalBusinesses.contains(businessName);
    }
}
