/*
 * Converts a yyyyMMdd string to a Date, then reads calendar parts from it using the default time
 * zone and locale.
 */
package com.cyvenor.tvos.middle.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ROM 版本号里的日期换算：yyyyMMdd 转日期，取年-月、当月第几周、星期几
 */
public class MiddleDateUtils {

    /**
     * "20180719" -> Date
     */
    public static Date strToDateFormat(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // With strict parsing, an impossible date such as "20181332" throws ParseException instead
        // of rolling over into a later month.
        format.setLenient(false);
        return format.parse(date);
    }

    /**
     * 年-月，例如 "2018-7"
     */
    public static String dayToMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // MONTH counts from 0, so July is 6 + 1 = 7, giving "2018-7" with no zero padding.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 当月第几周（从 1 开始）
     */
    public static int dayWeekOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Which days fall in week 1 depends on the default locale's first day of the week.
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * 星期几：周一为 1，周日为 7
     */
    public static int dayToDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Minus one, Monday (2) becomes 1, and
        // Sunday (1) becomes 0, which is mapped to 7.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }
}
