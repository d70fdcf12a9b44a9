package com.is.android.tools;

/**
 * An object whose hour strings follow one pattern (SimpleDateFormat syntax, e.g. "HH:mm").
 */
public interface HourFormatInterface {

    /**
     * Read by DateTools to parse and format this object's hour strings.
     */
    String getHourFormat();
}
