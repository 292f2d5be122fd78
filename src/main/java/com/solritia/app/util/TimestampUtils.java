/*
 * Formats Dates as UTC ISO-8601 text and parses a broader subset of that syntax. parse matches a
 * regex at the position's index and builds the wall-clock time in a strict UTC calendar. It then
 * subtracts the zone offset to reach the instant; number and zoneOffset supply the integer fields
 * and the offset.
 */
package com.solritia.app.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ISO-8601 text for dates, as the server's created_at values use.
 */
public final class TimestampUtils {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    // date, optional time with optional seconds and fraction, optional zone (Z, +hh:mm, +hhmm, +hh)
    private static final Pattern ISO_8601 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})"
                    + "(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?"
                    + "(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    private TimestampUtils() {
    }

    /**
     * UTC to the second, e.g. "2016-03-01T12:34:56Z".
     */
    public static String format(Date date) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(UTC);
        return format.format(date);
    }

    /**
     * Parses from the position's index and moves it past the text read. A missing zone means UTC;
     * a fraction keeps its milliseconds. On failure the result is null and the error index is set.
     */
    public static Date parse(String date, ParsePosition position) {
        int start = position.getIndex();
        if (date == null) {
            position.setErrorIndex(start);
            return null;
        }
        Matcher m = ISO_8601.matcher(date);
        // region with lookingAt anchors the match at the start index but lets more text follow,
        // which is left for the caller.
        m.region(start, date.length());
        if (!m.lookingAt()) {
            position.setErrorIndex(start);
            return null;
        }
        try {
            Calendar calendar = new GregorianCalendar(UTC);
            // Non-lenient, so a day such as February 30 or an hour of 25 makes getTimeInMillis
            // throw IllegalArgumentException, which is caught below.
            calendar.setLenient(false);
            calendar.clear();
            // Missing time parts read as 0, so "2016-03-01" is midnight UTC.
            calendar.set(number(m.group(1)), number(m.group(2)) - 1, number(m.group(3)),
                    number(m.group(4)), number(m.group(5)), number(m.group(6)));
            String fraction = m.group(7);
            if (fraction != null) {
                // The fraction is padded or cut to three digits: ".5" gives 500 ms and ".123456"
                // gives 123 ms.
                calendar.set(Calendar.MILLISECOND, number((fraction + "00").substring(0, 3)));
            }
            // Subtracting the offset turns local time into UTC: 12:00+02:00 becomes 10:00Z.
            long time = calendar.getTimeInMillis() - zoneOffset(m.group(8));
            position.setIndex(m.end());
            return new Date(time);
        } catch (IllegalArgumentException e) {
            position.setErrorIndex(start);
            return null;
        }
    }

    private static int number(String digits) {
        return digits == null ? 0 : Integer.parseInt(digits);
    }

    private static long zoneOffset(String zone) {
        if (zone == null || zone.equals("Z")) {
            return 0;
        }
        String digits = zone.substring(1).replace(":", "");
        // Hours are the first two digits and minutes are any digits after them: "+0530" and
        // "+05:30" give 330 minutes, and "+05" gives 300.
        int minutes = number(digits.substring(0, 2)) * 60
                + (digits.length() > 2 ? number(digits.substring(2)) : 0);
        return (zone.charAt(0) == '-' ? -minutes : minutes) * 60000L;
    }
}
