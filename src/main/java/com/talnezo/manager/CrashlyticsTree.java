/*
 * Routes Timber logging to Logcat for warnings, errors and asserts only, and copies debug and
 * error messages into the Crashlytics log. Timber checks isLoggable(String, int) before calling
 * log, so verbose, debug and info messages never print. The d and e overrides still call recordLog
 * unconditionally after super. The same interceptor object is returned by all three getters.
 */
package com.talnezo.manager;

import android.util.Log;

import com.talnezo.data.api.interceptor.PassThroughInterceptor;
import com.crashlytics.android.Crashlytics;

import okhttp3.Interceptor;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.DebugTree {
	private final PassThroughInterceptor interceptor = new PassThroughInterceptor();

	@Override protected void log(int priority, String tag, String message, Throwable t) {
		// Uses the priority-only check; tag-based filtering is done by isLoggable(String, int)
		if (!isLoggable(priority)) {
			return;
		}
		
		// Assert goes through Log.wtf, and every other priority is printed at its own level.
		if (priority == Log.ASSERT) {
			Log.wtf(tag, message);
		} else {
			Log.println(priority, tag, message);
		}
	}

	public Interceptor getInterceptor() {
		return interceptor;
	}

	public Interceptor getNetworkInterceptor() {
		return interceptor;
	}

	public Interceptor getLoggingInterceptor() {
		return interceptor;
	}

	@Override public void d(Throwable t) {
		super.d(t);
	}

	@Override public void d(Throwable t, String message, Object... args) {
		super.d(t, message, args);
		recordLog(message, args);
	}

	@Override public void d(String message, Object... args) {
		super.d(message, args);
		recordLog(message, args);
	}

	@Override public void e(Throwable t, String message, Object... args) {
		super.e(t, message, args);
		recordLog(message, args);
	}

	@Override public void e(String message, Object... args) {
		super.e(message, args);
		recordLog(message, args);
	}

	private void recordLog(String message, Object[] args) {
		// Formats only when arguments exist, so e("50%") is logged as is rather than passed to
		// String.format.
		Crashlytics.log(args.length > 0 ? String.format(message, args) : message);
	}
	
	@Override protected boolean isLoggable(String tag, int priority) {
		if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
			return false;
		}
		else {
			return true;
		}
	}
}
