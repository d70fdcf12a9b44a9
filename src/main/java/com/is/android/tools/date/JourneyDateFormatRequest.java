package com.is.android.tools.date;

/**
 * Date pattern of the journey web services, e.g. "2019-05-21 08:30:00".
 */
public class JourneyDateFormatRequest implements DateFormatInterface {

    /**
     * With seconds, unlike the flight pattern; 24-hour clock.
     */
    public static final String JOURNEY_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Override
    public String getDateFormat() {
        return JOURNEY_DATE_FORMAT;
    }
}
