package com.is.android.tools.date;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.HourFormatInterface;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import timber.log.Timber;

/**
 * Parsing, formatting and arithmetic of the dates exchanged with the web services. The patterns
 * come from the objects that hold the date strings (DateFormatInterface, HourFormatInterface).
 * A string that cannot be parsed gives null rather than an exception.
 */
public class DateTools {

    private static final String HOURS_FORMAT = "HH:mm";
    private static final String HOURS_H_SYMBOL_FORMAT = "HH'h'mm";
    private static final String MONTH_AND_YEAR_FORMAT = "MMMM yyyy";
    /**
     * Output form with a numeric offset such as +0200 and no milliseconds.
     */
    private static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * ISO 8601 forms sent by the servers, tried in order; a final "Z" is read as +0000.
     */
    private static final String[] ISO_8601_PARSE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mmZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm"
    };

    private DateTools() {
    }

    // region parsing and formatting

    public static Date getDate(@Nullable String date, String pattern) {
        // Either null gives null, without logging.
        if (date == null || pattern == null) {
            return null;
        }
        try {
            // Lenient: an overflowing field rolls over (month 13 becomes January of the next
            // year), and text after the match is ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            Timber.w(e, "Date %s does not match %s", date, pattern);
            return null;
        }
    }

    public static Date getDate(@Nullable String date, DateFormatInterface dateFormat) {
        return getDate(date, dateFormat.getDateFormat());
    }

    public static Date getDate(@Nullable String hour, HourFormatInterface hourFormat) {
        return getDate(hour, hourFormat.getHourFormat());
    }

    public static String getDateAsString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getDateAsString(Date date, DateFormatInterface dateFormat) {
        return getDateAsString(date, dateFormat.getDateFormat());
    }

    public static String getDateAsString(Date date, HourFormatInterface hourFormat) {
        return getDateAsString(date, hourFormat.getHourFormat());
    }

    public static String getNowDateAsString(DateFormatInterface dateFormat) {
        return getDateAsString(new Date(), dateFormat);
    }

    /**
     * Now, cut to the precision of the pattern (e.g. to the minute for "yyyy-MM-dd HH:mm").
     */
    public static Date getNowDate(DateFormatInterface dateFormat) {
        // Formatting then parsing drops the fields the pattern lacks; if the pattern cannot read
        // back its own output, the uncut now is returned.
        Date now = getDate(getNowDateAsString(dateFormat), dateFormat);
        return now != null ? now : new Date();
    }

    /**
     * Whether the whole string matches the pattern, strictly (no overflowing fields).
     */
    public static boolean isValidDateFormat(String pattern, @Nullable String value) {
        if (value == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Strict: an out-of-range field such as month 13 fails instead of rolling over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // The index check rejects trailing text, which parse alone accepts, e.g. an offset against
        // a pattern without one.
        return format.parse(value, position) != null && position.getIndex() == value.length();
    }

    /**
     * Reads an ISO 8601 date-time, with or without seconds, milliseconds and offset; null when
     * none of these forms matches.
     */
    @Nullable
    public static Date parseISO8601Date(@Nullable String date) {
        if (date == null) {
            return null;
        }
        // Z in these patterns reads only a numeric offset, not the letter.
        String value = date.endsWith("Z") ? date.substring(0, date.length() - 1) + "+0000" : date;
        // "+01:00" is read as "+0100"
        if (value.length() > 6 && value.charAt(value.length() - 3) == ':'
                && (value.charAt(value.length() - 6) == '+' || value.charAt(value.length() - 6) == '-')) {
            value = value.substring(0, value.length() - 3) + value.substring(value.length() - 2);
        }
        // Each form must match the whole string; a form without an offset reads the time in the
        // device's zone.
        for (String pattern : ISO_8601_PARSE_FORMATS) {
            if (isValidDateFormat(pattern, value)) {
                // Parsed again leniently; the strict check has already proved the match.
                return getDate(value, pattern);
            }
        }
        Timber.w("Date %s is not ISO 8601", date);
        return null;
    }

    public static String formatDateIso8601(Date date) {
        return getDateAsString(date, ISO_8601_FORMAT);
    }

    // endregion

    // region hours

    public static String getHours(Date date) {
        return date == null ? "" : getDateAsString(date, HOURS_FORMAT);
    }

    /**
     * The hour of a date string, e.g. "08:30"; empty when the string cannot be read.
     */
    public static String getHours(@Nullable String date, DateFormatInterface dateFormat) {
        return getHours(getDate(date, dateFormat));
    }

    /**
     * The hour written with an "h", e.g. "08h30".
     */
    public static String getHoursWithHSymbol(Date date) {
        return date == null ? "" : getDateAsString(date, HOURS_H_SYMBOL_FORMAT);
    }

    /**
     * Only the hour and minute of the date (on 1 January 1970), to compare hours whatever their
     * day; null without a date.
     */
    public static Date getHoursPartOfDate(Date date) {
        if (date == null) return null;
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        Calendar hours = Calendar.getInstance();
        // clear() also zeroes seconds and milliseconds, so two results are equal when hour and
        // minute match.
        hours.clear();
        hours.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        hours.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        return hours.getTime();
    }

    // endregion

    // region arithmetic and comparisons

    public static Date addMin(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    public static Date addHours(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    /**
     * Overflow carries into larger fields, e.g. 23:50 plus 20 minutes is 00:10 the next day; a
     * negative amount goes back.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Whole years from first to last, e.g. an age.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        // One less while last's month and day come before first's, i.e. the anniversary is not
        // reached yet: born on 15 June, checked on 14 June twenty years later, gives 19.
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH)
                || (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DAY_OF_MONTH) > b.get(Calendar.DAY_OF_MONTH))) {
            diff--;
        }
        return diff;
    }

    public static boolean isToday(@Nullable String date, DateFormatInterface dateFormat) {
        Date parsed = getDate(date, dateFormat);
        // DateUtils.isToday compares calendar days in the device's zone.
        return parsed != null && DateUtils.isToday(parsed.getTime());
    }

    /**
     * Whether the date falls on a day before today.
     */
    public static boolean beforeToday(@Nullable String date, DateFormatInterface dateFormat) {
        Date parsed = getDate(date, dateFormat);
        // Compared with midnight, so any hour of today is not before today.
        return parsed != null && parsed.before(startOfToday());
    }

    /**
     * Midnight today in the default zone.
     */
    private static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * A date in the next 30 days, at a whole minute (sample data).
     */
    public static Date randomDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 30 * 24 * 60 = 43200; nextInt gives 0 to 43199 minutes, so now, cut to the minute, can
        // itself come out.
        calendar.add(Calendar.MINUTE, new Random().nextInt(30 * 24 * 60));
        return calendar.getTime();
    }

    // endregion

    // region texts for display

    /**
     * The day in words in the user's language, e.g. "Tuesday, May 21".
     */
    public static String readableDate(Date date) {
        // Uses the application context; a null date throws.
        return DateUtils.formatDateTime(ISApp.getAppContext(), date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * The day in words and the hour, e.g. "Tuesday, May 21, 08:30".
     */
    public static String readableDateTime(Date date) {
        return DateUtils.formatDateTime(ISApp.getAppContext(), date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * "Today", "Tomorrow" or the day in words, followed by the hour when withHours is set; the raw
     * string when it cannot be read.
     */
    public static String getReadableDateAsString(Context context, @Nullable String date, DateFormatInterface dateFormat, boolean withHours) {
        Date parsed = getDate(date, dateFormat);
        if (parsed == null) {
            // Null gives an empty string; an unreadable string is shown as it came.
            return date == null ? "" : date;
        }
        String day;
        if (DateUtils.isToday(parsed.getTime())) {
            day = context.getString(R.string.today);
        } else if (DateUtils.isToday(parsed.getTime() - DateUtils.DAY_IN_MILLIS)) {
            day = context.getString(R.string.tomorrow);
        } else {
            day = readableDate(parsed);
        }
        // R.string.date_at_hours takes the day, then the HH:mm hour.
        return withHours ? context.getString(R.string.date_at_hours, day, getHours(parsed)) : day;
    }

    /**
     * Month and year in words, e.g. "May 2019"; empty when the date cannot be read.
     */
    public static String getMonthAndYear(@Nullable String date, DateFormatInterface dateFormat) {
        Date parsed = getDate(date, dateFormat);
        return parsed == null ? "" : getDateAsString(parsed, MONTH_AND_YEAR_FORMAT);
    }

    /**
     * How long ago the time was, e.g. "5 minutes ago".
     */
    public static CharSequence getFormattedTimeAgo(long time, Context context) {
        // Minute resolution: seconds are not shown.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * How long ago the date string was, e.g. "2 minutes ago"; empty when it cannot be read.
     */
    public static String secondsFromNow(@Nullable String date, DateFormatInterface dateFormat) {
        Date parsed = getDate(date, dateFormat);
        // Second resolution, unlike getFormattedTimeAgo; a future date reads as "in ...".
        return parsed == null ? "" : DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS).toString();
    }

    /**
     * When the data was last updated: relative within a day ("3 hours ago"), else the date and
     * hour; the raw string when it cannot be read.
     */
    public static CharSequence getLastUpdateDateAsString(@Nullable String date, DateFormatInterface dateFormat) {
        Date parsed = getDate(date, dateFormat);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        // abs: a date up to a day ahead also reads as relative, e.g. "in 3 hours".
        if (Math.abs(System.currentTimeMillis() - parsed.getTime()) < DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        }
        return readableDateTime(parsed);
    }

    // endregion

    /**
     * Shows a date picker on the fragment's activity; the picked date goes to the fragment, which
     * implements DateDialogInterface. minDate and maxDate may be null (no bound).
     */
    public static void showDatePicker(Fragment fragment, @Nullable Date defaultDate, @Nullable Date minDate, @Nullable Date maxDate) {
        // No context once the fragment is detached; nothing is shown then.
        if (fragment.getContext() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Without a default date the picker opens on today.
        if (defaultDate != null) {
            calendar.setTime(defaultDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(fragment.getContext(), (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // clear() so the time is midnight with no milliseconds, not the time of picking.
            picked.clear();
            // month is zero-based in both DatePicker and Calendar, so it passes unchanged.
            picked.set(year, month, dayOfMonth);
            // A fragment that does not implement the interface gets nothing.
            if (fragment instanceof DateDialogInterface) {
                ((DateDialogInterface) fragment).setDateTime(picked);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        dialog.show();
    }
}
