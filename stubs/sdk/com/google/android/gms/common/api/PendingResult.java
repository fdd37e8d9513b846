// Stand-in for com.google.android.gms.common.api.PendingResult (play-services-base 11.x-16.x): the
// result of a GoogleApiClient call, available once the call has run (after the client connected).
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    /** Blocks until the result is ready; not on the main thread. */
    public abstract R await();

    /** Blocks until the result is ready or the time is up (then the result has status TIMEOUT); not on the main thread. */
    public abstract R await(long time, TimeUnit units);

    public abstract void cancel();

    public abstract boolean isCanceled();
}
