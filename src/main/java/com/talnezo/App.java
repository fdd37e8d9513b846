/*
 * Application subclass that holds process-wide static state and starts third-party SDKs, managers
 * and the local database. onCreate only starts crash reporting, stores the singleton and registers
 * an activity lifecycle tracker. The heavier setup is in initialize, which callers must invoke
 * themselves and which runs once, because it returns early after packageName is set. initialize
 * runs initSdks before the managers, so Realm's default configuration exists before restoreUser
 * queries it. The current business, the session id and the environment id read from preferences
 * are exposed statically for the rest of the app.
 */
package com.talnezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.Session;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.CrashlyticsTree;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.LinkRouter;
import com.talnezo.manager.LocationManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.session.TokenManager;
import com.talnezo.util.PreferencesStore;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class App extends MultiDexApplication {

    /**
     * Assigned in onCreate; getAppContext dereferences it, so it must not be called before the
     * Application has been created.
     */
    private static App instance;

    /**
     * Doubles as the run-once guard for initialize: a non-null value means initialization has
     * already started.
     */
    private static String packageName;

    /**
     * Current business and session id, kept in memory only and read and written through the static
     * accessors below.
     */
    private static Business session;
    private static String sessionId;

    public static App getInstance() {
        return instance;
    }

    /**
     * Latest Firebase registration token; fetchFirebaseToken writes it, and its retry loop keeps
     * polling while it is still null.
     */
    private String firebaseToken;

    public static Boolean isTestMode() {

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts before anything else in onCreate, so failures in the following
        // steps are reported.
        Fabric.with(this, new Crashlytics());

        instance = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        registerActivityLifecycleCallbacks(new com.common.android.lifecycle.ActivityLifecycleTracker());
    }

    public void initialize() {
        // A second call returns here immediately, because the first call set packageName.
        if (packageName != null) return;

        packageName = getPackageName();

        // From here on, Timber log calls are routed through the crash-reporting tree.
        Timber.plant(new CrashlyticsTree());

        // Loads the time-zone data that the threetenabp types used in DateTimeUtils and ViewUtils
        // rely on.
        com.jakewharton.threetenabp.AndroidThreeTen.init(this);

        // Init SDKs
        initSdks(getApplicationContext());

        // MANAGERS INIT
        AuthManager.getInstance().loadUser();
        // By this point initSdks has configured Realm, so the managers and restoreUser can open
        // the default Realm.
        LocationManager.getInstance().init(getApplicationContext());
        TokenManager.getInstance().init(getApplicationContext());
        LinkRouter.getInstance().init(getApplicationContext());

        // RESTORE
        restoreUser();
    }

    protected void restoreUser() {
        // Takes the first stored Session row from the default Realm; when there is none, nothing
        // is handed to AuthManager.
        Session savedSession = Realm.getDefaultInstance().where(Session.class).findFirst();

        if (savedSession != null) {
            AuthManager.getInstance().saveSession(savedSession);
        }
    }

    protected void initSdks(Context context) {
        io.branch.referral.Branch.getAutoInstance(this);

        ConfigManager.getInstance().init();

        FacebookSdk.setApplicationId("");

        FacebookSdk.sdkInitialize(context);

        AnalyticsTracker2.getInstance().init(context);

        // Ad conversion reporting, Facebook events, both trackers, Firebase token polling and
        // AppsFlyer are set up only when AnalyticsTracker2 reports itself enabled, while the Realm
        // setup at the end runs either way.
        if (AnalyticsTracker2.getInstance().isEnabled()) {

            String conversionId = "";
            String conversionLabel = "";
            String conversionValue = "";

            com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), conversionId,
                    conversionLabel, conversionValue,
                    false);

            // Facebook - Facebook Analytics
            AppEventsLogger.activateApp(this);

            AnalyticsTracker.INSTANCE.init(context);
            EventTracker.INSTANCE.init(context);

            fetchFirebaseToken();

            // AppsFlyer Keys
            String afKey = "";

            AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
            // Receives AppsFlyer attribution callbacks; every callback logs through Timber, and
            // the install-conversion callback also builds a campaign map.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @SuppressLint("TimberArgCount")
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {

                    for (String attrName : map.keySet()) {
                        Timber.d(" ", "attribute: " + attrName + " = " + map.get(attrName));
                    }

                    Map<String, String> eventValue = new HashMap<String, String>();

                    // TextUtils.equals accepts null, so a missing af_status is treated as organic.
                    // Example: Non-organic with campaign "spring" copies "spring" and the media
                    // source, while any other status records Organic for both keys.
                    String status = map.get("af_status");
                    if (TextUtils.equals(status, "Non-organic")) {
                        String mediaSource = map.get("media_source");
                        eventValue.put("campaign", map.get("campaign"));
                        eventValue.put("media_source", mediaSource);

                    } else {

                        eventValue.put("campaign", "Organic");
                        eventValue.put("media_source", "Organic");
                    }
                }

                @SuppressLint("TimberArgCount")
                @Override
                public void onInstallConversionFailure(String error) {
                    Timber.d(" ", "error getting conversion data: " + error);
                }

                @SuppressLint("TimberArgCount")
                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                    for (String attrName : map.keySet()) {
                        Timber.d(" ", "attribute: " + attrName + " = " + map.get(attrName));
                    }
                }

                @SuppressLint("TimberArgCount")
                @Override
                public void onAttributionFailure(String error) {
                    Timber.d(" ", "error onAttributionFailure : " + error);
                }

            };

            final String googleProjectNumber = "";

            // The device's instance id and the project number are handed to AppsFlyer before
            // startTracking is called.
            appsflyer.setAndroidIdData(com.google.android.gms.iid.InstanceID.getInstance(this).getId());
            appsflyer.setGCMProjectNumber(googleProjectNumber);

            appsflyer.startTracking(this, afKey);
            appsflyer.registerConversionListener(context, conversionListener);
        }

        // Database (Realm)
        Realm.init(this);
        // With deleteRealmIfMigrationNeeded, a schema that differs from the model classes wipes
        // the database file instead of migrating it, which also removes the Session that
        // restoreUser looks for.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
    }

    private void fetchFirebaseToken() {
        // Reads the token once right away, then polls every second on a Handler until getToken
        // returns non-null. The Handler binds to the calling thread's Looper, so this must run on
        // a thread that has one.
        Timber.d("Firebase id: %s", FirebaseInstanceId.getInstance().getId());

        firebaseToken = FirebaseInstanceId.getInstance().getToken();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Timber.d("Firebase token: %s", firebaseToken);

                if (firebaseToken == null) {
                    firebaseToken = FirebaseInstanceId.getInstance().getToken();

                    // Re-posts the same Runnable, so the loop ends only once a token has been
                    // received.
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public static Context getAppContext() {
        // Throws if called before onCreate has stored instance.
        return instance.getApplicationContext();
    }

    public static String getAppPackageName() {
        return packageName;
    }

    public static int getEnvironmentPrid() {
        PreferencesStore preferencesStore = new PreferencesStore(getAppContext());
        // A missing preference yields 0, which hasEnvironment treats as no environment; -1 is the
        // value that isEnvironmentInvalid checks for.
        return preferencesStore.getInt("environmentPRID", 0);
    }

    public static boolean hasEnvironment() {
        return getEnvironmentPrid() > 0;
    }

    public static boolean isEnvironmentInvalid() {
        return getEnvironmentPrid() == -1;
    }

    public static void setSession(Business session) {
        App.session = session;
    }

    public static Business getSession() {
        return session;
    }

    public static void setSessionId(String sessionId) {
        App.sessionId = sessionId;
    }

    public static String getSessionId() {
        return sessionId;
    }

}
