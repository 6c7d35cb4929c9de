/*
 * Gives the current time, optionally from an installed TimeProvider, and converts between time
 * strings, Date objects and epoch milliseconds with SimpleDateFormat in the default locale. Empty
 * text or an empty pattern never throws: parsing yields 0 or null and formatting yields null. A
 * pattern the formatter rejects yields "".
 */
package com.cyvenor.tv.base.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    /**
     * Null by default, and setting it back to null returns now() to the system clock. Only now()
     * consults it; currentTimeMillis always reads the system clock.
     */
    private static TimeProvider timeProvider;

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * set time provider
     */
    public static void setTimeProvider(TimeProvider pvd) {
        timeProvider = pvd;
    }

    /**
     * get now time
     */
    public static long now() {
        return (timeProvider != null) ? timeProvider.getCurrentTime() : currentTimeMillis();
    }

    /**
     * convert time string to milliseconds
     */
    public static long parseTimeMillis(String timeString, String pattern) {
        if (StringUtils.isEmpty(timeString) || StringUtils.isEmpty(pattern)) {
            return 0;
        }
        // 0 comes back both for empty input and for text that doesn't match the pattern, so
        // callers can't tell either case from the epoch itself.
        Date date = parseDate(timeString, pattern);
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * parse time string to Date
     *
     * @return the parsed date, or null
     */
    public static Date parseDate(String timeString, String pattern) {
        if (StringUtils.isEmpty(timeString) || StringUtils.isEmpty(pattern)) {
            return null;
        }
        // A new formatter is made on every call, because SimpleDateFormat keeps mutable state and
        // is not safe to share across threads.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * format time
     *
     * @param time        time millisecond
     * @param patternType eg.yyyy/yyyyMM
     */
    public static String formatTime(long time, String patternType) {
        if (StringUtils.isEmpty(patternType)) {
            return null;
        }

        return formatDate(new Date(time), patternType);
    }

    /**
     * format date with specified pattern
     */
    public static String formatDate(Date date, String patternType) {
        if (date == null || StringUtils.isEmpty(patternType)) {
            return null;
        }

        String dateStr = "";

        try {
            final SimpleDateFormat formatter = new SimpleDateFormat(patternType, Locale.getDefault());
            dateStr = formatter.format(date);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return dateStr;
    }

    public interface TimeProvider {
        /**
         * get current time
         */
        long getCurrentTime();
    }
}
