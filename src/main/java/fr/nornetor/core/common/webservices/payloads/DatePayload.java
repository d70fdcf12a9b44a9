package fr.nornetor.core.common.webservices.payloads;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the API: ISO 8601 date and time with a time zone offset, such as "2019-06-12T08:30:00+02:00".
 */
public final class DatePayload {

    /**
     * XXX writes the offset as +02:00, or Z for a zero offset.
     */
    public static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";
    /**
     * Also read: with milliseconds, or without time zone (then in the device's zone)
     */
    private static final String[] READ_PATTERNS = {PATTERN, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss"};

    private DatePayload() {
    }

    /**
     * @return the date, or null for a null, empty or unreadable text
     */
    public static Date toDate(String payload) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        // Patterns are tried in order and the first that parses wins. parse ignores text after a
        // match, so the pattern without a zone must stay last or it would read zoned dates and
        // drop their offset.
        for (String pattern : READ_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(payload);
            } catch (ParseException | IllegalArgumentException ignored) {
                // next pattern
            }
        }
        return null;
    }

    public static String fromDate(Date date) {
        // The date is written in the device's time zone, with that zone's offset.
        return date == null ? null : new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }
}
