/*
 * Formats epoch milliseconds as text and parses text back into epoch milliseconds, always in a
 * fixed GMT+8 zone with the device's default locale. Each public method rejects empty input and
 * then hands off to a private helper that builds a new SimpleDateFormat on every call.
 */
package com.cyvenor.tv.live.util;

import com.cyvenor.tv.base.core.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static String formatTime(long timestamp, String format) {
        // An empty format gives null. For example, formatTime(0, "HH:mm") gives "08:00" because
        // the zone is GMT+8.
        return StringUtils.isEmpty(format) ? null : formatDate(new Date(timestamp),format);
    }

    private static String formatDate(Date date, String format) {
        if(date==null || StringUtils.isEmpty(format)) return null;
        // A new formatter is built per call, so calls from several threads share no formatter
        // state.
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.getDefault());
        sf.setTimeZone(getChinaTimeZone());
        return sf.format(date);
    }

    public static long parseTime(String dateStr, String format) {
        // A result of 0 can mean empty input, unparseable text or the epoch instant itself.
        if(StringUtils.isEmpty(dateStr) || StringUtils.isEmpty(format)) return 0;
        Date date = parseDate(dateStr,format);
        return date==null ? 0 : date.getTime();
    }

    private static Date parseDate(String dateStr, String format) {
        if(StringUtils.isEmpty(dateStr) || StringUtils.isEmpty(format)) return null;
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.getDefault());
        sf.setTimeZone(getChinaTimeZone());
        try {
            // DateFormat.parse reads from the start of the string and does not need to consume all
            // of it.
            return sf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TimeZone getChinaTimeZone() {
        // This custom ID is a fixed offset with no daylight saving.
        return TimeZone.getTimeZone("GMT+8:00");
    }
}
