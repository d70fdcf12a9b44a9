package com.is.android.tools.date;

/**
 * Date pattern of the flight web services, e.g. "2019-05-21 08:30".
 */
public class FlightDateFormatRequest implements DateFormatInterface {

    /**
     * No seconds: getNowDate with this pattern cuts now to the minute.
     */
    public static final String FLIGHT_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    @Override
    public String getDateFormat() {
        return FLIGHT_DATE_FORMAT;
    }
}
