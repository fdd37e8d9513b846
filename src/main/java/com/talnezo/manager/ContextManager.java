/*
 * Constructs with or without an Android Context, but stores nothing and does nothing.
 */
package com.talnezo.manager;

import android.content.Context;

public class ContextManager {
	public ContextManager() {
	}

	public ContextManager(Context context) {
	}
}
