package com.calberio.sdk.tools;

import androidx.annotation.Nullable;

/**
 * String helpers of the sdk.
 */
public final class StringTools {

    private StringTools() {
    }

    /**
     * True for null, empty or whitespace-only strings.
     */
    public static boolean isEmpty(@Nullable String str) {
        // trim() strips every char up to the space char, so a string such as " \t\n" counts as
        // empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(@Nullable String str) {
        return !isEmpty(str);
    }
}
