/*
 * Converts strings to and from Base64 text with the android.util.Base64 default flags; any failure
 * is logged and returns an empty string instead of throwing.
 */
package com.talnezo.util;

import android.util.Base64;

import timber.log.Timber;

public abstract class Base64Util {

    private final static char[] classNameChars = Base64Util.class.getName().toCharArray();

    public static String encodeBase64(String data) {
        try {
            // Flag 0 is DEFAULT, which inserts line breaks every 76 output characters.
            byte[] encoded = Base64.encode(data.getBytes(), 0);
            String encodedData = new String(encoded, "utf-8");

            return encodedData;
        } catch(Exception ex) {
            Timber.e(ex.getMessage());

            return "";
        }
    }

    public static String decodeBase64(String data) {
        try {
            byte[] decoded = Base64.decode(data, 0);
            String decodedString = new String(decoded);

            return decodedString;
        } catch (Exception ex) {
            Timber.e(ex.getMessage());

            return "";
        }
    }
}
