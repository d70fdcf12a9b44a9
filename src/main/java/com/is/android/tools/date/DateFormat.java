package com.is.android.tools.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date pattern (SimpleDateFormat syntax) formatted in the default locale.
 */
public class DateFormat {

    private final String pattern;

    public DateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(Date date) {
        // Built per call: SimpleDateFormat is not thread-safe, so no instance is shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
