package com.talnezo.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnezo.App;
import com.talnezo.AppRunner;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What a person does on a screen: look (a frame is drawn), wait, tap a text. */
final class Screen {
    private Screen() {}

    /** Starts the app with the tour seen and the user (null: a guest) signed in; the managers are set up first. */
    static AppRunner start(String email) throws Exception {
        return start(new AppRunner(), email);
    }

    static AppRunner start(AppRunner app, String email) throws Exception {
        ((App) RuntimeEnvironment.getApplication()).initialize();
        app.tourSeen();
        if (email != null) app.savedSessionOf(email);
        app.launch();
        return frame(app);
    }

    /** Draws one frame (Robolectric draws nothing by itself: draw listeners, drawer slides), then settles. */
    static AppRunner frame(AppRunner app) throws Exception {
        for (int i = 0; i < 3; i++) {
            View decor = app.current.getWindow().getDecorView();
            decor.getViewTreeObserver().dispatchOnDraw();
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
            app.settle();
        }
        return app;
    }

    /** Lets time pass on the main looper (delayed posts), then draws. */
    static AppRunner pause(AppRunner app, long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        app.settle();
        return frame(app);
    }

    /** Taps the shown view carrying this text (or its nearest clickable parent), then waits a second. */
    static AppRunner tap(AppRunner app, String text) throws Exception {
        touch(app, text);
        app.settle();
        return pause(app, 1000);
    }

    /** Touches the view as a finger does and lets its animations run, without following a started screen. */
    static void touch(AppRunner app, String text) throws Exception {
        View v = find(app.current.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + app.current + ": " + app.visibleTexts());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        for (int i = 0; i < 60; i++) {  // frames of 10 ms: ripples and other animations finish
            v.getRootView().draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getRootView().getWidth()), Math.max(1, v.getRootView().getHeight()), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }
}
