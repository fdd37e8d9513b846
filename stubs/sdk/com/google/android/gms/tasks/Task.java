// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks 11.x-16.x): the result of an
// asynchronous call. Listeners run on the main thread once the task completes (at once, posted, if it
// already has).
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** The listener is dropped if the activity is destroyed before the task completes. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
