/*
 * Holds registration input, cleaning country code, phone and gender as it is constructed, and
 * checks it in isValid. isValid tests the rules in a fixed order and stops at the first failure,
 * recording that rule's string resource through ValidatedModel's setInvalidMsg. The
 * first-name/last-name constructor joins the two names and delegates to the full one.
 */
package com.talnezo.data.model;

import android.text.TextUtils;
import android.util.Patterns;

import com.talnezo.R;
import com.talnezo.data.api.base.avatar.ValidatedModel;
import com.talnezo.util.AppUtils;

import java.util.Locale;

public class RegistrationForm extends ValidatedModel{
    private final String name;
    private final String email;
    private final String countryCode;
    private final String phone;
    private final String gender;
    private final String password;
    private final String country;
    private final String promoCode;

    public RegistrationForm(String firstName, String lastName, String email, String countryCode, String phone, String gender, String password, String country, String promoCode) {
        // String.format joins the names with one space; a null part becomes the text "null", and
        // an empty last name leaves a trailing space that still counts toward the two-character
        // check.
        this(joinFullName(firstName, lastName), email, countryCode, phone, gender, password, country, promoCode);
    }

    public RegistrationForm(String name, String email, String countryCode,
               String phone, String gender, String password,
               String country, String promoCode) {
        this.name = name;
        this.email = email;
        // Drops the first character, so "+44" becomes "44"; an empty countryCode throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        this.countryCode = countryCode.substring(1);
        // Removes only parentheses and dots; spaces and dashes stay, so "(21) 555.1234" becomes
        // "21 5551234".
        this.phone = phone.replace("(", "").replace(")","").replace(".", "");
        // Keeps only the exact lowercase "male" or "female"; any other value, null included, is
        // stored as null.
        this.gender = TextUtils.equals(gender, "male") ||
                TextUtils.equals(gender, "female") ?
                gender : null;
        this.password = password;
        this.country = country;
        this.promoCode = promoCode;
    }

    private static String joinFullName(String firstName, String lastName) {
        return String.format(Locale.getDefault(), "%s %s", firstName, lastName);
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public String getPassword() {
        return password;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public boolean isValid() {
        // Runs first so the length and pattern checks below never see a null or empty value.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            setInvalidMsg(R.string.error_fields_required);
            return false;
        }
        if(name.length() < 2) {
            setInvalidMsg(R.string.error_invalid_name);
            return false;
        }
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            setInvalidMsg(R.string.error_invalid_email);
            return false;
        }
        if(!AppUtils.isValidPhone(phone)) {
            setInvalidMsg(R.string.error_invalid_phone);
            return false;
        }
        if(password.length() < 6) {
            setInvalidMsg(R.string.error_invalid_password);
            return false;
        }
        return true;
    }
}
