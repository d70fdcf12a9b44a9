package com.is.android.tools;

import androidx.annotation.Nullable;

import com.is.android.tools.date.DateTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for durations, distances, waiting times and colours as the screens show them.
 */
public class FormatTools {

    private static final int SECONDS_IN_HOUR = 3600;
    private static final int MINUTES_IN_HOUR = 60;
    private static final String HEADER_CARD_DAY_FORMAT = "EEE d MMM";

    private FormatTools() {
    }

    /**
     * Minutes as a short text: "45" under an hour, else hours, suffix and two-digit minutes, e.g.
     * "1h05" with the suffix "h". The caller adds the minute unit.
     */
    public static String formatMinutes(long minutes, String hourSuffix) {
        // Negative minutes also take this branch and are printed as they are.
        if (minutes < MINUTES_IN_HOUR) {
            return String.valueOf(minutes);
        }
        // For example, 125 with "h" gives "2h05".
        return String.format(Locale.getDefault(), "%d%s%02d", minutes / MINUTES_IN_HOUR, hourSuffix, minutes % MINUTES_IN_HOUR);
    }

    /**
     * Same as formatMinutes(long, String) for minutes sent as text; a text that is not a number is
     * returned as it is.
     */
    public static String formatMinutes(@Nullable String minutes, String hourSuffix) {
        if (minutes == null) {
            return "";
        }
        try {
            // Trimmed first, so " 75 " gives "1h15".
            return formatMinutes(Long.parseLong(minutes.trim()), hourSuffix);
        } catch (NumberFormatException e) {
            return minutes;
        }
    }

    /**
     * A duration in seconds: "1h05" from an hour on, else minutes ("12 min" with the minute
     * suffix "min"), else seconds ("40 sec"). A null suffix leaves the unit out; with no second
     * suffix, less than a minute gives an empty text.
     */
    public static CharSequence formatDurationToDisplay(long seconds, String hourSuffix, @Nullable String minuteSuffix, @Nullable String secondSuffix) {
        long hours = seconds / SECONDS_IN_HOUR;
        // Minutes left over after whole hours, e.g. 3900 s gives 1 h and 5 min, "1h05". Leftover
        // seconds are dropped.
        long minutes = (seconds % SECONDS_IN_HOUR) / 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d%s%02d", hours, hourSuffix, minutes);
        }
        if (minutes > 0) {
            return minuteSuffix == null ? String.valueOf(minutes) : minutes + " " + minuteSuffix;
        }
        if (secondSuffix != null) {
            // Only reached under a minute, where seconds % 60 is the whole duration.
            return (seconds % 60) + " " + secondSuffix;
        }
        return "";
    }

    public static CharSequence formatDurationToDisplay(int seconds, String hourSuffix, @Nullable String minuteSuffix, @Nullable String secondSuffix) {
        return formatDurationToDisplay((long) seconds, hourSuffix, minuteSuffix, secondSuffix);
    }

    /**
     * A waiting time in minutes: the number up to an hour, then hours, suffix and two-digit
     * minutes, e.g. 65 gives "1h05".
     */
    public static String formatNextDepartureFormat(int minutes, String hourSuffix) {
        // Strictly more than an hour, so 60 stays "60" and 61 gives "1h01".
        if (minutes > MINUTES_IN_HOUR) {
            return formatMinutes(minutes, hourSuffix);
        }
        return String.valueOf(minutes);
    }

    /**
     * A distance in metres, rounded: "350 m", "1.2 km".
     */
    public static String formatDistance(long meters) {
        return formatDistance(meters, true);
    }

    /**
     * A distance in metres; under a kilometre it is rounded to 10 m when approximate, else given to
     * the metre. From a kilometre on it is given in km with one decimal.
     */
    public static String formatDistance(long meters, boolean approximate) {
        if (meters < 1000) {
            // Rounds to the nearest 10 with a floor of 10: 344 gives 340, and 0 or 3 give 10. 995
            // rounds to "1000 m".
            long shown = approximate ? Math.max(10, Math.round(meters / 10.0) * 10) : meters;
            return shown + " m";
        }
        // The decimal separator follows the default locale, so this may read "1,2 km".
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000.0);
    }

    /**
     * A colour as Color.parseColor takes it: "FF0000" and "#FF0000" both give "#FF0000".
     */
    public static String formatColor(String color) {
        String trimmed = color.trim();
        // Surrounding spaces are dropped; the colour itself is not checked.
        return trimmed.startsWith("#") ? trimmed : "#" + trimmed;
    }

    public static String formatDateHeaderCard(String date, String atHourLabel, String pattern) {
        return formatDateHeaderCard(date, atHourLabel, pattern, true);
    }

    /**
     * The day of a date, in bold, for the header card of the trip results, e.g. "<b>Tue 21 May</b>",
     * followed by the label and the hour when withHours is set ("<b>Tue 21 May</b> at <b>08:30</b>").
     * The date is read with pattern; a date that cannot be read is returned as it is.
     */
    public static String formatDateHeaderCard(String date, String atHourLabel, String pattern, boolean withHours) {
        Date parsed = DateTools.getDate(date, pattern);
        if (parsed == null) {
            return date;
        }
        // Day and month names follow the default locale.
        StringBuilder builder = new StringBuilder("<b>")
                .append(new SimpleDateFormat(HEADER_CARD_DAY_FORMAT, Locale.getDefault()).format(parsed))
                .append("</b>");
        if (withHours) {
            builder.append(' ').append(atHourLabel).append(" <b>").append(DateTools.getHours(parsed)).append("</b>");
        }
        return builder.toString();
    }
}
