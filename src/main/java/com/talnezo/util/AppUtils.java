/*
 * Stateless static helpers for phone and CPF validation, word capitalization, showing and hiding
 * the soft keyboard, dp-to-pixel conversion and phone display formatting; the methods do not
 * depend on each other except capitalizeWords, which calls capitalize.
 */
package com.talnezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    /**
     * Returns true when 10 or 11 characters remain after stripping parentheses and dots, e.g.
     * (11)98765.4321 becomes 11987654321, which has 11 characters. The length counts every
     * remaining character.
     */
    public static boolean isValidPhone(String phone) {
        if ((phone == null) || (phone.trim().length() == 0)) {
            return false;
        }

        // Strip formatting characters
        phone = phone.replace("(", "").replace(")", "").replace(".","").trim();

        // Reject long runs of a repeated digit
        if (phone.contains("1111111") || phone.contains("2222222") || phone.contains("3333333") ||
                phone.contains("4444444") || phone.contains("5555555") || phone.contains("6666666") ||
                phone.contains("7777777") || phone.contains("8888888") || phone.contains("9999999")) {
            return false;
        }

        // Area code plus number: 10 or 11 digits
        return (phone.length() >= 10 && phone.length() <= 11);
    }

    /**
     * Verifies the two CPF check digits with the mod-11 rule after removing dots and dashes;
     * exactly 11 characters must remain.
     */
    public static boolean isValidCpf(String cpf) {
        //
        // CPF must be 11 digits
        //

        if (cpf == null) {
            return false;
        }

        cpf = cpf.replace(".", "").replace("-", "");
        if (cpf.length() != 11) {
            return false;
        }

        char dig10, dig11;
        int sm, i, r, num, peso;

        try {
            // A non-numeric string makes parseLong throw, and the catch returns false. The list
            // rejects same-digit numbers because their check digits satisfy the mod-11 rule.
            long cpf_val = Long.parseLong(cpf);
            if ((cpf_val == 0) || (cpf_val == 11111111111L) || (cpf_val == 22222222222L) ||
                    (cpf_val == 33333333333L) || (cpf_val == 44444444444L) || (cpf_val == 55555555555L) ||
                    (cpf_val == 66666666666L) || (cpf_val == 77777777777L) || (cpf_val == 88888888888L) ||
                    (cpf_val == 99999999999L)) {
                return false;
            }

            //
            // Calculate first digit
            //
            sm = 0;
            peso = 10;
            for (i = 0; i < 9; i++) {
                // Subtracting 48 turns an ASCII digit character into its numeric value.
                num = (cpf.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // The first nine digits are weighted 10 down to 2. A result of 10 or 11 maps to check
            // digit 0. Example: a sum of 100 gives 100 % 11 = 1, so r = 10 and the digit is 0.
            r = 11 - (sm % 11);
            dig10 = ((r == 10) || (r == 11)) ? '0' : (char)(r + 48);

            //
            // Calculate second digit
            //
            sm = 0;
            // The second pass weights the first ten digits 11 down to 2, including the first check
            // digit as typed.
            peso = 11;
            for (i = 0; i < 10; i++) {
                num = (cpf.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            dig11 = ((r == 10) || (r == 11)) ? '0' : (char)(r + 48);

            //
            // Verify that first and second digits are correct
            //
            return (dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10));
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest; null or empty input gives an empty
     * string, not null.
     */
    public static String capitalize(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        if (string.length() == 1) {
            return string.toUpperCase();
        }

        return Character.toUpperCase(string.charAt(0)) + string.substring(1).toLowerCase();
    }

    public static String capitalizeWords(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        // Splitting on single spaces leaves empty pieces where spaces repeat; those are skipped,
        // so the output has single spaces. Example: "maria  DA silva" becomes "Maria DA Silva".
        String[] arr = string.split(" ");
        StringBuilder sb = new StringBuilder(arr.length * 2);

        for (String w : arr) {
            if (!TextUtils.isEmpty(w)) {
                // Only words of three or more letters are capitalized
                if (w.length() >= 3) {
                    w = capitalize(w);
                }
            } else {
                continue;
            }
            sb.append(w).append(" ");
        }
        return sb.toString().trim();
    }

    public static void hideKeyboard(Activity activity) {
        // Both keyboard helpers need a focused view; without one they do nothing.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(activity.getCurrentFocus(), 0);
    }

    public static int dpToPx(int dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Scales by densityDpi over the 160 dpi baseline, e.g. 16 dp at 480 dpi gives 16 * 3 = 48
        // px.
        return Math.round(dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static boolean hasNavigationBar(Resources resources) {
        // Looks up the platform's config_showNavigationBar boolean by name; an id of 0 means the
        // resource is absent and yields false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Checks every character without stopping early; an empty string returns true, and null must
     * not be passed.
     */
    public static boolean isDigitsOnly(String str) {
        boolean isDigits = true;
        for (int x = 0; x < str.length(); x++) {
            if (!Character.isDigit(str.charAt(x))) {
                isDigits = false;
            }
        }

        return isDigits;
    }

    public static String formatPhone(@Nullable String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Text that already contains a parenthesis is returned unchanged. Otherwise the first two
        // characters, the middle and the last four are split, e.g. 11987654321 becomes
        // (11)98765.4321. Input shorter than six characters makes substring throw.
        if (phone.contains("(")) {
            return phone;
        }
        int length = phone.length();
        return "(" + phone.substring(0, 2) + ")" + phone.substring(2, length - 4) + "." + phone.substring(length - 4);
    }
}
