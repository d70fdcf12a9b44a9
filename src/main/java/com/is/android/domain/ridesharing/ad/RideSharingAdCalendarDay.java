package com.is.android.domain.ridesharing.ad;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day of a ride-sharing ad's calendar: its date ("yyyy-MM-dd") and the outward and return
 * departures of that day, each null when there is none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideSharingAdCalendarDay {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Jackson fills the raw string, while the parsed getter below is ignored and never serialized.
     */
    @JsonProperty("date")
    private String date;
    @JsonProperty("outward")
    public Departure outward;
    /**
     * return is a Java keyword, so the field has another name and keeps the JSON name through the
     * annotation.
     */
    @JsonProperty("return")
    public Departure returnTrip;

    /**
     * The day at midnight, local time; null when the date is missing or unreadable.
     */
    @JsonIgnore
    public Date getDate() {
        // A day without a date gives null rather than failing.
        if (date == null) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps digit parsing the same on every device, and the default time zone
            // makes the result local midnight.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A departure of the day: its earliest hour ("HH:mm") and whether seats can still be booked.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Departure {
        public String minhour;
        public boolean bookable;

        public boolean isBookable() {
            return bookable;
        }
    }
}
