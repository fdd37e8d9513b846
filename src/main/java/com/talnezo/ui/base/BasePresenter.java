/*
 * Holds its view only through a weak reference, so getView can return null after detachView or
 * once the view has been collected, and callers must check for null. showError posts the
 * throwable's message to the bus as a snack.
 */
package com.talnezo.ui.base;

import android.support.annotation.Nullable;

import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.event.SnackMessage;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V> {
    public EventBus eventBus = EventBus.getDefault();
    public AnalyticsTracker2 analytics = AnalyticsTracker2.getInstance();
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        // Re-fetches the shared bus and tracker on every attach.
        eventBus = EventBus.getDefault();
        analytics = AnalyticsTracker2.getInstance();
    }


    public void detachView() {
        viewRef = null;
    }

    @Nullable
    protected V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    protected void showError(Throwable e) {
        eventBus.post(new SnackMessage(2, e.getMessage()));
    }

}
