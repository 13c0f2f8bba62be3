/*
 * Date helpers: formatting and pattern lookup using the device locale from LocaleProvider,
 * inclusive day and month counts between Calendars, and parsing of text dates or epoch-millisecond
 * strings into UTC GregorianCalendars. The pattern getters produce patterns for formatDate, and
 * parseDate is what GregorianCalendarDeserializer calls.
 */
package com.evnelio.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import localization.LocaleProvider;

public class DateUtils2 {

    /**
     * parseDate tries these in this order. Because parse accepts a match that leaves trailing
     * text, input with a fractional second already matches the first pattern and the fraction is
     * dropped.
     */
    public static final String[] DATE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss.S",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd"
    };

    /**
     * @param pattern - constructed with getBestPattern, or use one of the patterns -- getDayMonthPattern, getMonthYearPattern
     */
    public static String formatDate(Context context, Calendar date, String pattern){
        // Uses the formatter's default time zone, the device's, not the zone stored in the
        // Calendar.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, LocaleProvider.getInstance().getDeviceLocale(context));
        return dateFormat.format(date.getTime());
    }

    public static String formatDateWithTimeZone(Context context, Calendar date, String pattern, String timeZoneId){
        DateFormat dateFormat = new SimpleDateFormat(pattern, LocaleProvider.getInstance().getDeviceLocale(context));
        // A null or empty id keeps the device zone; an unknown id makes TimeZone fall back to GMT.
        if (!TextUtils.isEmpty(timeZoneId)) {
            dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return dateFormat.format(date.getTime());
    }

    /**
     * Counts days inclusively and expects start to be no later than end: day 10 to day 12 of the
     * same year gives 12 - 10 + 1 = 3.
     */
    public static int daysBetween(Calendar start, Calendar end){
        if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
            return end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR) + 1;
        } else {
            // The rest of start's year, counting start itself, plus end's day of year: from day
            // 365 of a 365-day year to day 2 of the next, 365 - 365 + 1 + 2 = 3.
            int daysNum = start.getActualMaximum(Calendar.DAY_OF_YEAR)
                    - start.get(Calendar.DAY_OF_YEAR) + 1 + end.get(Calendar.DAY_OF_YEAR);
            // Scratch calendar for the whole years in between. Moving it to June keeps it away
            // from year ends, so setting YEAR stays in that year and getActualMaximum gives 365 or
            // 366.
            Calendar tmp = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            tmp.clear();
            tmp.setTimeInMillis(start.getTimeInMillis());
            tmp.set(Calendar.MONTH, Calendar.JUNE);
            for (int year = start.get(Calendar.YEAR) + 1; year < end.get(Calendar.YEAR); year++) {
                tmp.set(Calendar.YEAR, year);
                daysNum += tmp.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            return daysNum;
        }
    }

    public static String getDayMonthPattern(Context context){

        return android.text.format.DateFormat.getBestDateTimePattern(LocaleProvider.getInstance().getDeviceLocale(context), "dd/MM");
    }

    public static String getWeekdayPattern(Context context){
        return android.text.format.DateFormat.getBestDateTimePattern(LocaleProvider.getInstance().getDeviceLocale(context), "EEEE");
    }

    public static String getDayPattern(Context context){

        return android.text.format.DateFormat.getBestDateTimePattern(LocaleProvider.getInstance().getDeviceLocale(context), "dd");
    }

    public static String getDatePattern(Context context){

        return getBestPattern(context, "dd/MM/yyyy", "MM/dd/yyyy");
    }

    /**
     * Only foreignDFormat is used as the skeleton; americanDFormat is ignored.
     */
    public static String getBestPattern(Context context, String foreignDFormat, String americanDFormat){

        // The fields named in the skeleton become the locale's preferred pattern for them, in its
        // own order and with its own separators.
        return android.text.format.DateFormat.getBestDateTimePattern(LocaleProvider.getInstance().getDeviceLocale(context), foreignDFormat);
    }

    public static String getMonthPattern(Context context){
        return android.text.format.DateFormat.getBestDateTimePattern(LocaleProvider.getInstance().getDeviceLocale(context), "MM");

    }

    public static String getMonthYearPattern(Context context){
        return android.text.format.DateFormat.getBestDateTimePattern(LocaleProvider.getInstance().getDeviceLocale(context), "MM/yyyy");
    }

    public static int monthsBetween(Calendar start, Calendar end){
        // Counts inclusively, with start as the later month: start in month 2 and end in month 0
        // of the same year gives 0 + 2 - 0 + 1 = 3; the other way round gives -1.
        return (start.get(Calendar.YEAR) - end.get(Calendar.YEAR)) * 12
                + start.get(Calendar.MONTH) - end.get(Calendar.MONTH) + 1;
    }

    public static DateFormat getDateFormatWithoutYear(Locale locale) {
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        SimpleDateFormat f = (SimpleDateFormat) dateInstance;
        String pattern = f.toPattern();
        // Strips the year field together with the separators next to it: M/d/yy loses /yy and
        // becomes M/d, while yy/M/d loses yy/.
        String newPattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
        f.applyPattern(newPattern);
        return f;
    }
    public static GregorianCalendar parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        } else {
            // One calendar is reused across attempts and is only set when a parse succeeds.
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.getDefault());
            for (String format : DATE_FORMATS) {
                try {
                    DateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                    // The text is read as UTC, so the resulting instant does not depend on the
                    // device zone.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    calendar.setTimeInMillis(sdf.parse(date).getTime());
                    return calendar;
                } catch (ParseException ignored) {
                }
            }
            // None of the formats matched.
            return null;
        }
    }

    public static GregorianCalendar parseEpochMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        } else {
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.getDefault());
            if (DATE_FORMATS.length > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATS[0], Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The string must be a whole number of epoch milliseconds: 0 gives the start of
                // the epoch, and non-numeric text throws NumberFormatException.
                calendar.setTimeInMillis(Long.parseLong(date));
                return calendar;
            }
            return null;
        }
    }


}
