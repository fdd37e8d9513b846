/*
 * Immutable pairing of a User with a flag saying whether the account is new, plus a static helper
 * that reads a boolean from the default shared preferences of the application context and returns
 * defaultValue when the key is absent.
 */
package com.talnezo.ui.sign.event;

import android.preference.PreferenceManager;

import com.talnezo.App;
import com.talnezo.data.model.User;

public class SignResult {
	private final User user;
	private final boolean newUser;

	public SignResult(User user, boolean newUser) {
		this.user = user;
		this.newUser = newUser;
	}

	public User getUser() {
		return user;
	}

	public boolean isNewUser() {
		return newUser;
	}

	/**
	 * Reads a flag from the app's default preferences, where TourFragment writes "appFirstTimePref".
	 */
	public static boolean getBooleanPref(String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getBoolean(key, defaultValue);
	}
}
