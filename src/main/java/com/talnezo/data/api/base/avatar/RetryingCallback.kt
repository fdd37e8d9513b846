package com.talnezo.data.api.base.avatar

import android.os.Handler
import com.talnezo.data.api.base.ApiSubscriber
import timber.log.Timber

/**
 * Callback which automatically retries call when error occurs. This class defines abstract
 * [onRetry] method by calling which you should start a new API call. Until [MAX_RETRIES]
 * attempts are made the call is retried at once; after that each retry is delayed, and an
 * unknown error is reported once the delay would exceed [MAX_RETRY_DELAY].
 */
abstract class RetryingCallback<T>(val tryNumber: Int, val handler: Handler):
     ApiSubscriber<T>() {

    val MAX_RETRIES = 3
    val MAX_RETRY_DELAY = 8000

    /**
     * Tries 0 to 2 retry at once; later tries go through the delay check.
     */
    override fun onError(e: Throwable?) {
        if (tryNumber < MAX_RETRIES) {
            onRetry(tryNumber + 1)
        } else {
            calculateRetryDelay { delay ->
                if (delay <= MAX_RETRY_DELAY)
                    retryAfterDelay(delay);
                else
                    onUnknownError(e)
            }
        }
    }

    /**
     * The delay is in milliseconds, as Handler.postDelayed takes.
     */
    private fun retryAfterDelay(delay: Long) {
        Timber.d("Retrying after $delay secs");
        handler.postDelayed({ onRetry(tryNumber + 1) }, delay)
    }

    abstract fun onRetry(tryNumber: Int)

    /**
     * Delay is 1000*(tryNumber-2)^2 ms: try 3 waits 1000, try 4 waits 4000, try 5 gives 9000, over
     * the cap, so the error is reported.
     */
    private fun calculateRetryDelay(callback: (Long) -> Unit) {
        callback((1000 * Math.pow(((tryNumber - MAX_RETRIES + 1)).toDouble(), 2.0)).toLong());
    }
}
