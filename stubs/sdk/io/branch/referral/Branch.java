// Stand-in for io.branch.referral.Branch (Branch Android SDK 2.x). The served 2.19.5 needs the Branch
// servers for everything the app does with it: a session's referring parameters (the link's data) come
// back from api.branch.io, and without a Branch key in the manifest it does not even start a session.
// This replacement does the same jobs on the device: it makes long links that carry their data
// (https://bnc.lt/a/<key>?feature=..&channel=..&campaign=..&source=android&data=<base64 JSON>), and a
// session reads the parameters of such a link back into its referring parameters ("~feature", "~channel",
// "~campaign", "~referring_link", "+clicked_branch_link", "+is_first_session" and the link's own data).
// The auto instance starts the session from the link the first started activity is opened with;
// initSession starts one from the link it is given. Sessions, first/latest parameters and credits are kept
// in the app's preferences, as Branch keeps them. There are no rewards here: credits stay as stored.
package io.branch.referral;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Branch {

    static final String TAG = "BranchSDK";
    private static final String PREFS = "branch_referral_shared_pref";
    private static final String KEY_INSTALL_PARAMS = "bnc_install_params";
    private static final String KEY_SESSION_PARAMS = "bnc_session_params";
    private static final String KEY_CREDITS = "bnc_credit_base_default";
    private static final String KEY_IDENTITY = "bnc_identity";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchReferralStateChangedListener {
        void onStateChanged(boolean changed, BranchError error);
    }

    public interface BranchLinkShareListener {
        void onShareLinkDialogLaunched();

        void onShareLinkDialogDismissed();

        void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error);

        void onChannelSelected(String channelName);
    }

    private final Context context;
    private final SharedPreferences prefs;
    private final String branchKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> events = new ArrayList<>();
    private boolean sessionStarted;

    private Branch(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.branchKey = readBranchKey(context);
    }

    public static synchronized Branch getAutoInstance(final Context context) {
        getInstance(context);
        if (context instanceof Application) {  // auto session: started from the first started activity's link
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityStarted(Activity activity) {
                    ((Application) context).unregisterActivityLifecycleCallbacks(this);
                    instance.initSession(null, activity.getIntent().getData(), activity);
                }
                @Override public void onActivityCreated(Activity activity, Bundle state) {}
                @Override public void onActivityResumed(Activity activity) {}
                @Override public void onActivityPaused(Activity activity) {}
                @Override public void onActivityStopped(Activity activity) {}
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
                @Override public void onActivityDestroyed(Activity activity) {}
            });
        }
        return instance;
    }

    public static synchronized Branch getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Branch(app != null ? app : context);
        }
        return instance;
    }

    /** The instance made by getAutoInstance/getInstance(Context), or null before either was called. */
    public static synchronized Branch getInstance() {
        if (instance == null) {
            Log.e(TAG, "Branch instance is not created yet. Make sure you have initialised Branch.");
        }
        return instance;
    }

    private static String readBranchKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String key = meta == null ? null : meta.getString("io.branch.sdk.BranchKey");
            if (key != null) return key;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // no key
        }
        Log.i(TAG, "Branch Warning: no io.branch.sdk.BranchKey in the manifest; links use key_none");
        return "key_none";
    }

    /**
     * Starts a session. With data a Branch link made by makeLink, the session's referring parameters are
     * that link's; without a link, a session already started in this process keeps its parameters.
     * The listener runs on the main thread.
     */
    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params;
        synchronized (this) {
            JSONObject linkParams = data == null ? null : readLink(data);
            if (linkParams == null && sessionStarted) {
                params = getLatestReferringParams();
            } else {
                boolean firstSession = !prefs.contains(KEY_INSTALL_PARAMS);
                params = linkParams != null ? linkParams : new JSONObject();
                try {
                    params.put("+clicked_branch_link", linkParams != null);
                    params.put("+is_first_session", firstSession);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                SharedPreferences.Editor editor = prefs.edit().putString(KEY_SESSION_PARAMS, params.toString());
                if (firstSession) editor.putString(KEY_INSTALL_PARAMS, params.toString());
                editor.apply();
                sessionStarted = true;
                Log.d(TAG, "Session started: " + params);
            }
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished(params, null);
                }
            });
        }
        return true;
    }

    public JSONObject getLatestReferringParams() {
        return stored(KEY_SESSION_PARAMS);
    }

    public JSONObject getFirstReferringParams() {
        return stored(KEY_INSTALL_PARAMS);
    }

    private JSONObject stored(String key) {
        try {
            return new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Ties this install to the app's user id; Branch keeps it until logout. */
    public void setIdentity(String userId) {
        prefs.edit().putString(KEY_IDENTITY, userId).apply();
        Log.d(TAG, "Identity set: " + userId);
    }

    public int getCredits() {
        return prefs.getInt(KEY_CREDITS, 0);
    }

    /** Checks the user's credits; nothing is ever earned here, so the state never changes. */
    public void loadRewards(final BranchReferralStateChangedListener callback) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStateChanged(false, null);
            }
        });
    }

    // ---- links (used by BranchUniversalObject) -------------------------------------------------

    /** A long link carrying the parameters: control parameters and data in base64 JSON. */
    public String makeLink(String feature, String channel, String campaign, Map<String, String> data) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getValue() != null) json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("bnc.lt").appendPath("a").appendPath(branchKey);
        if (feature != null && !feature.isEmpty()) builder.appendQueryParameter("feature", feature);
        if (channel != null && !channel.isEmpty()) builder.appendQueryParameter("channel", channel);
        if (campaign != null && !campaign.isEmpty()) builder.appendQueryParameter("campaign", campaign);
        builder.appendQueryParameter("source", "android");
        builder.appendQueryParameter("data", Base64.encodeToString(json.toString().getBytes(UTF8),
                Base64.URL_SAFE | Base64.NO_WRAP));
        return builder.build().toString();
    }

    /** The referring parameters of a link made by makeLink, or null for any other URI. */
    static JSONObject readLink(Uri uri) {
        if (!uri.isHierarchical() || !"bnc.lt".equals(uri.getHost())) return null;
        List<String> path = uri.getPathSegments();
        String data = uri.getQueryParameter("data");
        if (path.size() < 2 || !"a".equals(path.get(0)) || data == null) return null;
        try {
            JSONObject params = new JSONObject(new String(Base64.decode(data, Base64.URL_SAFE), UTF8));
            putIfSet(params, "~feature", uri.getQueryParameter("feature"));
            putIfSet(params, "~channel", uri.getQueryParameter("channel"));
            putIfSet(params, "~campaign", uri.getQueryParameter("campaign"));
            params.put("~referring_link", uri.toString());
            return params;
        } catch (JSONException | IllegalArgumentException e) {
            Log.w(TAG, "Unreadable Branch link " + uri, e);
            return null;
        }
    }

    private static void putIfSet(JSONObject params, String key, String value) throws JSONException {
        if (value != null) params.put(key, value);
    }

    /** Records an event (user action, share, listing) in the log and in memory. */
    public synchronized void recordEvent(String event) {
        events.add(event);
        Log.d(TAG, event);
    }

    /** Stand-in only: the events recorded so far, oldest first. */
    public synchronized List<String> getRecordedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
