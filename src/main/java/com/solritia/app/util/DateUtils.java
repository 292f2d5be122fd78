/*
 * Static date helpers. formatDate and formatTopicDate apply a SimpleDateFormat pattern, while
 * parseDate, normalizeDate, formatTimestamp and secondsSince go through DateFormatter and hence
 * TimestampUtils.
 */
package com.solritia.app.util;

import android.content.Context;

import com.solritia.app.solritia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(Date date, String format, Locale locale){
        // A null date or pattern gives null; an invalid pattern still throws from the
        // SimpleDateFormat constructor, which sits outside the try.
        if(date == null || format == null){
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        String dateString = null;
        try{
            dateString = dateFormat.format(date);
        } catch(Exception e){
            e.printStackTrace();
        }
        return dateString;
    }


    public static String formatTopicDate(Context ctx, Date date) {
        String format = ctx.getResources().getString(R.string.topic_date_format);
        // The pattern comes from the topic_date_format string resource and is applied with English
        // month and day names.
        return formatDate(date, format, Locale.ENGLISH);
    }


    public static Date parseDate(String date){
        DateFormatter formatter = new DateFormatter();
        Date parsedDate = null;
        try {
            // Any parse failure or exception is printed and reported as null.
            parsedDate = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedDate;
    }


    public static Date normalizeDate (Date date) {
        DateFormatter formatter = new DateFormatter();
        // DateFormat.format(Date) passes through to DateFormatter's three-argument format, so the
        // round trip yields whatever TimestampUtils parses back from its own text.
        String dateAsString = formatter.format(date);
        Date normalizedDate = null;
        try {
            // keeps the ParseException handler reachable for the compiler
            if (false) {
                throw (ParseException) null;
            }
            normalizedDate = formatter.parse(dateAsString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return normalizedDate;
    }

    public static String formatTimestamp(Date date) {
        DateFormatter formatter = new DateFormatter();
        return formatter.format(date);
    }

    public static int secondsSince(Date dateAgo) {

        Date currentDate = normalizeDate(new Date());
        // Truncates to whole seconds: 90500 ms elapsed gives 90, and a dateAgo in the future gives
        // a negative count.
        return (int) ((currentDate.getTime() - dateAgo.getTime()) / 1000);
    }



}
