package com.talnezo.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnezo.ui.base.event.SnackMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

/** Test helper: the answer a repository hands its subscriber, waited for while the main looper runs. */
public class Wait<T> extends SingleSubscriber<T> {
    private boolean done;
    private T value;
    private Throwable error;
    /** The snack messages posted while waiting (the app's error handling reports through them). */
    public final List<SnackMessage> snacks = new ArrayList<>();

    public Wait() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onSnack(SnackMessage message) {
        snacks.add(message);
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        done = true;
    }

    @Override
    public void onError(Throwable error) {
        this.error = error;
        done = true;
    }

    /** Runs the main looper until the answer came (10 s at most); throws what the repository reported as error. */
    public T get() throws Exception {
        Throwable e = await();
        if (e != null) throw new AssertionError("repository answered an error", e);
        return value;
    }

    /** Runs the main looper until the answer or a snack message came; the error reported, or null. */
    public Throwable await() throws Exception {
        for (int i = 0; i < 500 && !done && snacks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        if (!done && snacks.isEmpty()) throw new AssertionError("no answer");
        return error;
    }
}
