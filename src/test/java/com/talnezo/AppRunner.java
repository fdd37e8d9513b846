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

    public AppRunner() throws Exception {
        server = StubServers.start();
    }

    /** Marks the first-run tour as seen, as its enter button does. */
    public void tourSeen() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("appFirstTimePref", false).apply();
    }

    /** Saves a session of the user as the app does at sign-in, so that the next start restores it. */
    public void savedSessionOf(String email) {
        com.google.gson.JsonObject a = server.sessionOf(email);
        AuthManager.getInstance().saveSession(new Session(a.get("user_id").getAsString(), a.get("token").getAsString(),
                a.get("expires_at").getAsLong(), a.get("refresh_token").getAsString(), a.get("refresh_token_expires_at").getAsLong()));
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        current = controller.get();
        return settle();
    }

    /** Runs the main looper and background work until no new screen is started; follows started screens. */
    public Activity settle() throws Exception {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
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
}
