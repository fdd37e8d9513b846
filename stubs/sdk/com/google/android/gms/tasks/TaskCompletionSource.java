// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (play-services-tasks 11.x-16.x): makes a
// Task and completes it with a result or an exception.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private static final class TaskImpl<TResult> extends Task<TResult> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult result, Exception exception) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            for (Runnable r : pending) mainHandler.post(r);
            pending.clear();
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            return add(null, listener);
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            return add(activity, listener);
        }

        private synchronized Task<TResult> add(final Activity activity, final OnCompleteListener<TResult> listener) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The listener is skipped only if the activity is destroyed when it runs,
                    // while the real Play services Task removes an activity-scoped listener once
                    // the activity stops.
                    if (activity != null && activity.isDestroyed()) return;
                    listener.onComplete(TaskImpl.this);
                }
            };
            if (complete) mainHandler.post(r); else pending.add(r);
            return this;
        }
    }
}
