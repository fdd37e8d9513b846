// Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base 11.x-16.x): the
// connection to the Google Play services APIs it is built with. Here those APIs are the stand-ins in this
// source root, so connect() always succeeds: the client is connected at once and the connection
// callbacks run on the main thread. Calls made through it (PendingResults) wait until it is connected
// and then run on its worker thread. With enableAutoManage it connects while the activity is started.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public abstract Context getContext();

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract boolean hasConnectedApi(Api<?> api);

    public abstract void registerConnectionCallbacks(ConnectionCallbacks listener);

    public abstract void unregisterConnectionCallbacks(ConnectionCallbacks listener);

    public abstract void registerConnectionFailedListener(OnConnectionFailedListener listener);

    /** Queues a call; it runs once the client is connected. */
    public abstract <R extends Result, T extends BasePendingResult<R>> T enqueue(T call);

    /** The options the client was built with for the API, or null. */
    public abstract <O extends Api.ApiOptions> O getApiOptions(Api<O> api);

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Api.ApiOptions> apis = new HashMap<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
            this(context);
            addConnectionCallbacks(connectedListener);
            addOnConnectionFailedListener(connectionFailedListener);
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.put(api, null);
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            if (options == null) throw new NullPointerException("Null options are not permitted for this Api");
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity fragmentActivity, OnConnectionFailedListener unresolvedConnectionFailedListener) {
            this.autoManageActivity = fragmentActivity;
            return addOnConnectionFailedListener(unresolvedConnectionFailedListener);
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            ClientImpl client = new ClientImpl(context, apis, callbacks, failedListeners);
            if (autoManageActivity != null) {
                client.autoManage(autoManageActivity);
            }
            return client;
        }
    }

    private static final class ClientImpl extends GoogleApiClient {
        private final Context context;
        private final Map<Api<?>, Api.ApiOptions> apis;
        private final List<ConnectionCallbacks> callbacks;
        /**
         * Stored but never called: connect() in this stub cannot fail, whereas the real client
         * reports each failed connection to these listeners.
         */
        private final List<OnConnectionFailedListener> failedListeners;
        private final List<BasePendingResult<?>> queued = new ArrayList<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private boolean connected;

        ClientImpl(Context context, Map<Api<?>, Api.ApiOptions> apis, List<ConnectionCallbacks> callbacks,
                   List<OnConnectionFailedListener> failedListeners) {
            this.context = context;
            this.apis = Collections.unmodifiableMap(new HashMap<>(apis));
            this.callbacks = Collections.synchronizedList(new ArrayList<>(callbacks));
            this.failedListeners = Collections.synchronizedList(new ArrayList<>(failedListeners));
        }

        void autoManage(final FragmentActivity activity) {
            final Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { if (a == activity) connect(); }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { if (a == activity) disconnect(); }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) {
                    if (a == activity) application.unregisterActivityLifecycleCallbacks(this);
                }
            });
            connect();
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void connect() {
            List<BasePendingResult<?>> toRun;
            synchronized (this) {
                if (connected) return;
                connected = true;
                toRun = new ArrayList<>(queued);
                queued.clear();
            }
            for (BasePendingResult<?> call : toRun) submit(call);
            final List<ConnectionCallbacks> listeners = new ArrayList<>(callbacks);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallbacks listener : listeners) {
                        if (isConnected()) listener.onConnected(null);
                    }
                }
            });
        }

        @Override
        public synchronized void disconnect() {
            connected = false;
        }

        @Override
        public synchronized boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false here, as connect() finishes at once; the real client answers true while
            // a connection is under way.
            return false;
        }

        @Override
        public synchronized boolean hasConnectedApi(Api<?> api) {
            return connected && apis.containsKey(api);
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks listener) {
            // Only stores the listener; the real client also calls onConnected at once when it is
            // already connected, which this stub does not.
            callbacks.add(listener);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.remove(listener);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
        }

        @Override
        public <R extends Result, T extends BasePendingResult<R>> T enqueue(T call) {
            synchronized (this) {
                if (!connected) {
                    queued.add(call);
                    return call;
                }
            }
            submit(call);
            return call;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <O extends Api.ApiOptions> O getApiOptions(Api<O> api) {
            return (O) apis.get(api);
        }

        /**
         * Calls run inside this process, one at a time in the order submitted, on the single
         * worker thread, rather than going to the Google Play services process as real calls do.
         */
        private void submit(final BasePendingResult<?> call) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    call.execute();
                }
            });
        }
    }
}
