package com.talnezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnezo.data.model.Session;
import com.talnezo.manager.session.AuthManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.RestServer;
import stubserver.StubServers;

/**
 * Plays Android's part for the app under Robolectric: starts the stub servers, opens the launcher
 * activity from a launcher intent, and starts each activity the app asks for, as the system would.
 */
public class AppRunner {
    public final RestServer server;
    public Activity current;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** When set, opening a screen pauses and stops the one it covers (it no longer gets the app's events), and back() starts and resumes it again, as Android does. */
    public boolean stopCovered;
    private static final java.util.Set<ActivityController<? extends Activity>> STOPPED = new java.util.HashSet<>(), STARTED = new java.util.HashSet<>();

    /** Each test opens the app as a new process would (its Application is new; see freshProcess). */
    public AppRunner() throws Exception {
        server = StubServers.start();
        freshProcess();
    }

    /** Marks the first-run tour as seen, as its enter button does. */
    public void tourSeen() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("appFirstTimePref", false).apply();
    }

    /** Saves a session of the user as the app does at sign-in, so that the next start restores it. */
    public void savedSessionOf(String email) {
        com.talnezo.App.getInstance().initialize();  // the app's managers, as its first screen sets them up
        com.google.gson.JsonObject a = server.sessionOf(email);
        AuthManager.getInstance().saveSession(new Session(a.get("user_id").getAsString(), a.get("token").getAsString(),
                a.get("expires_at").getAsLong(), a.get("refresh_token").getAsString(), a.get("refresh_token_expires_at").getAsLong()));
    }

    /** Starts the app signed in as the user, tour seen (the app's managers are set up first, as the first screen does). */
    public Activity launchSignedIn(String email) throws Exception {
        tourSeen();
        com.talnezo.App.getInstance().initialize();
        savedSessionOf(email);
        return launch();
    }

    /** Opens the app as the launcher does, and follows the screens it starts. */
    public Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talnezo.ui.intro.IntroActivity"));
        return open(launcher);
    }

    /** Starts the activity of the intent, then lets the app run until it settles. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (stopCovered && !stack.isEmpty() && !translucent(intent) && STOPPED.add(stack.get(stack.size() - 1))) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        stack.add(controller);
        current = controller.get();
        return settle();
    }

    /** Whether the intent's activity has a translucent window (the screen below stays started, as Android keeps it). */
    private static boolean translucent(Intent intent) throws Exception {
        android.content.res.Resources.Theme theme = RuntimeEnvironment.getApplication().getResources().newTheme();
        theme.applyStyle(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).getThemeResource(), true);
        android.content.res.TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** Rx actions running on background schedulers (the app's server calls run in them). */
    private static final java.util.concurrent.atomic.AtomicInteger RUNNING = new java.util.concurrent.atomic.AtomicInteger();

    static {
        rx.plugins.RxJavaHooks.setOnScheduleAction(action -> () -> {
            RUNNING.incrementAndGet();
            try {
                action.call();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    /**
     * Runs the main looper and background work until no new screen is started; follows started screens.
     * At least two seconds pass, and then on until no background Rx work has run for half a second (at most 30 s).
     */
    public Activity settle() throws Exception {
        for (int round = 0, quiet = 0; round < 600 && (round < 40 || quiet < 10); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
            quiet = RUNNING.get() == 0 ? quiet + 1 : 0;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** The texts of the visible TextViews (buttons included) of the current screen. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the current screen into a PNG file. */
    public File screenshot(String path) throws Exception {
        View decor = current.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /**
     * Plays the browser of the current screen's WebView (Robolectric's loads nothing): fetches its loaded URL
     * from the stub server, tells its WebViewClient of each page started (redirects included), and hands the
     * page's console.log('...') messages to its WebChromeClient.
     */
    public Activity browse(android.webkit.WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        for (int hop = 0; url != null && hop < 5; hop++) {
            web.getWebViewClient().onPageStarted(web, url, null);
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            String next = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
            if (next == null && shadowOf(web).getWebChromeClient() != null) {
                String page = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("console\\.log\\('([^']*)'\\)").matcher(page);
                while (m.find()) shadowOf(web).getWebChromeClient().onConsoleMessage(
                        new android.webkit.ConsoleMessage(m.group(1), url, 1, android.webkit.ConsoleMessage.MessageLevel.LOG));
            }
            url = next;
        }
        return settle();
    }

    /**
     * Taps the view as a finger does (down and up at its place in its window, so a hidden or covered view
     * misses it), then lets about a second pass while the window is drawn frame by frame, so views that act
     * when their touch animation ends (RippleWrapper) act too; then settles.
     */
    public Activity tap(View v) throws Exception {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            root.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        return settle();
    }

    /** Goes back from the current screen as the system does: its result (if it set one) goes to the screen below, which becomes current. */
    public Activity back() throws Exception {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        Activity done = top.get(), below = stack.get(stack.size() - 1).get();
        boolean restart = STOPPED.remove(stack.get(stack.size() - 1));
        if (restart) stack.get(stack.size() - 1).restart();
        shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        if (restart) stack.get(stack.size() - 1).resume();
        current = below;
        return settle();
    }

    /**
     * Starts over as a new process of the app does: the screens left by earlier tests (or earlier in this one)
     * are stopped, AuthManager forgets its user and session, Branch reads this run's storage, and the app
     * sets itself up again (App.initialize, which restores the saved session) on its next screen.
     */
    public void freshProcess() throws Exception {
        for (ActivityController<? extends Activity> c : STARTED) {
            try {
                if (STOPPED.add(c)) c.pause().stop();  // the old process's screens are gone with it
            } catch (Throwable gone) {
                // already stopped by the app
            }
        }
        stack.clear();
        for (String[] f : new String[][]{{"com.talnezo.manager.session.AuthManager", "instance"}, {"com.talnezo.App", "packageName"},
                {"com.talnezo.manager.session.TokenManager", "instance"}, {"io.realm.Realm", "applicationContext"},
                {"com.facebook.AccessToken", "current"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field loaded = com.facebook.AccessToken.class.getDeclaredField("loaded");  // read again from this run's storage
        loaded.setAccessible(true);
        loaded.set(null, false);
        io.branch.referral.Branch branch = io.branch.referral.Branch.getInstance();  // kept by ReferralManager: give it this run's storage
        if (branch != null) {
            for (String[] f : new String[][]{{"prefs", "branch_referral_shared_pref"}, {"sessionStarted", null}}) {
                java.lang.reflect.Field field = io.branch.referral.Branch.class.getDeclaredField(f[0]);
                field.setAccessible(true);
                field.set(branch, f[1] == null ? (Object) false : RuntimeEnvironment.getApplication().getSharedPreferences(f[1], 0));
            }
        }
    }

    /** The screen under the current one (the one a back press returns to). */
    public Activity below() {
        return stack.get(stack.size() - 2).get();
    }

    /** Presses Back on the current screen as a person does: it finishes, its result goes to the screen below (back()), and it is stopped and destroyed, so it gets no more of the app's events. */
    public Activity close() throws Exception {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        shadowOf(top.get()).setIsTaskRoot(stack.size() == 1);  // screens lie below it in its task
        if (!top.get().isFinishing()) top.get().onBackPressed();
        back();
        top.pause().stop().destroy();
        return settle();
    }
}
