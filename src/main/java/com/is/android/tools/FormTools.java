package com.is.android.tools;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of the values typed in the forms, before they are sent.
 */
public class FormTools {

    private static final int PASSWORD_MIN_LENGTH = 6;
    /**
     * 10 to 15 digits, with an optional leading "+" (separators removed first).
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{10,15}$");
    private static final Pattern CODE = Pattern.compile("^[A-Za-z0-9]+$");

    private FormTools() {
    }

    public static boolean isEmailValid(String email) {
        // Trimmed first, so spaces around a typed address are accepted.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Spaces, dots, dashes and brackets are allowed between the digits, e.g. "06 12 34 56 78".
     */
    public static boolean isPhoneValid(String phone) {
        // Separators are removed before the match, e.g. "06 12 34 56 78" becomes "0612345678", 10
        // digits, the minimum.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.replaceAll("[\\s.\\-()]", "")).matches();
    }

    public static boolean isPasswordValid(String password) {
        // Only the length is checked: 6 characters or more, spaces counted.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    /**
     * A community code: letters and digits only.
     */
    public static boolean isCodeValid(String code) {
        // Surrounding spaces are trimmed before the check.
        return !TextUtils.isEmpty(code) && CODE.matcher(code.trim()).matches();
    }
}
