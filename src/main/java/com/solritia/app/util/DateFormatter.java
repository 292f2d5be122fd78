/*
 * Adapts TimestampUtils to the java.text.DateFormat interface, so callers such as DateUtils can
 * format and parse through a DateFormat while the text layout itself lives in TimestampUtils.
 */
package com.solritia.app.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormatter extends DateFormat {

    private static Calendar defaultCalendar = new GregorianCalendar();
    private static NumberFormat defaultNumberFormat = new DecimalFormat();

    public DateFormatter() {
        // DateFormat expects these fields to be set; every instance shares the same static
        // Calendar and NumberFormat objects.
        this.numberFormat = defaultNumberFormat;
        this.calendar = defaultCalendar;
    }
    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        toAppendTo.append(TimestampUtils.format(date));
        return toAppendTo;
    }

    @Override
    public Date parse(String string, ParsePosition position) {
        Date date = null;
        try {
            // keeps the ParseException handler reachable for the compiler
            if (false) {
                throw (ParseException) null;
            }
            date = TimestampUtils.parse(string, position);
        } catch (ParseException e) {
            // The two-argument parse reports failure as null, as DateFormat allows, instead of
            // throwing.
            return null;
        }
        return date;
    }

    @Override
    public Date parse(String string) {
        ParsePosition position = new ParsePosition(0);
        // This overload calls TimestampUtils directly from position 0 rather than going through
        // the two-argument parse.
        return TimestampUtils.parse(string, position);
    }

    @Override
    public Object clone() {
        // Returns the same object rather than a copy, so a clone shares all state with the
        // original.
        return this;
    }
    @Override
    public String toString() {
        return this.getClass().getName() ;
    }
}
