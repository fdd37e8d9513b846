// Stand-in for com.google.android.gms.common.api.internal.BasePendingResult (play-services-base 11.x-16.x):
// a call a GoogleApiClient runs (on its worker thread) once it is connected; await() waits for it.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BasePendingResult<R extends Result> extends PendingResult<R> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile R result;
    private volatile boolean canceled;

    /** The call's work; runs on the client's worker thread. */
    protected abstract R run() throws Exception;

    /** The result to hand back when the call fails with the given status. */
    protected abstract R createFailedResult(Status status);

    /** Runs the call and records its result (called by GoogleApiClient). */
    public final void execute() {
        if (canceled) return;
        R r;
        try {
            r = run();
        } catch (Exception e) {
            r = createFailedResult(new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(e)));
        }
        setResult(r);
    }

    protected final synchronized void setResult(R r) {
        if (result != null) return;
        result = r;
        done.countDown();
    }

    public final boolean isReady() {
        return done.getCount() == 0;
    }

    @Override
    public final R await() {
        checkNotMainThread();
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return createFailedResult(new Status(CommonStatusCodes.INTERRUPTED));
        }
        return result;
    }

    @Override
    public final R await(long time, TimeUnit units) {
        if (time > 0) checkNotMainThread();
        try {
            if (!done.await(time, units)) {
                return createFailedResult(new Status(CommonStatusCodes.TIMEOUT));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return createFailedResult(new Status(CommonStatusCodes.INTERRUPTED));
        }
        return result;
    }

    @Override
    public final void cancel() {
        canceled = true;
        setResult(createFailedResult(new Status(CommonStatusCodes.CANCELED)));
    }

    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    private static void checkNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread when time is greater than zero.");
        }
    }
}
