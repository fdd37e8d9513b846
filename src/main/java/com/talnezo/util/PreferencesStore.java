/*
 * Reads and writes typed values in the app's default shared preferences. Getter overloads without
 * a default fall back to false, 0 or an empty string. Each put or remove commits its own edit with
 * apply and returns this, so calls can be chained.
 */
package com.talnezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import timber.log.Timber;

/**
 * Class that provides methods to save and retrieve data from {@code SharedPreferences}
 */
public class PreferencesStore {

    private final SharedPreferences preferences;

    public PreferencesStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(final String key) {
        return getInt(key, 0);
    }

    public int getInt(final String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(final String key) {
        return getLong(key, 0);
    }

    /**
     * The default is an int widened to long, so long defaults outside the int range cannot be
     * given here.
     */
    public long getLong(final String key, int defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(final String key) {
        return getString(key, "");
    }

    public String getString(final String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public PreferencesStore putBoolean(final String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    public PreferencesStore putInt(final String key, int value) {
        preferences.edit().putInt(key, value).apply();
        return this;
    }

    public PreferencesStore putLong(final String key, long value) {
        preferences.edit().putLong(key, value).apply();
        return this;
    }

    public PreferencesStore putString(final String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }

    public PreferencesStore putEncryptedString(final String key, String value) {
        String encryptedString = "";
        // If Base64Util throws, the error is logged and an empty string is still stored,
        // overwriting any previous value under the key.
        try { encryptedString = Base64Util.encodeBase64(value); } catch (Exception e) { Timber.e(e); }
        return putString(key, encryptedString);
    }

    /**
     * Removing a missing key leaves the preferences unchanged.
     */
    public PreferencesStore remove(final String key) {
        preferences.edit().remove(key).apply();
        return this;
    }
}
