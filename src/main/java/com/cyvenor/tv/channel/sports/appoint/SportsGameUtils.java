package com.cyvenor.tv.channel.sports.appoint;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.sports.bean.GameAppointInfo;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.sports.bean.SportsTopicItemBean;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 体育频道相关辅助类.
 */
public class SportsGameUtils {

    /**
     * 今天
     */
    private static String todayLabel;
    /**
     * 星期数据
     */
    private static String[] weekNames;


    /**
     * 查找 bean 所在集合位置.
     *
     * @param source SportsTopicItemBean 集合.
     * @param id     gameId.
     * @return 集合中所在位置 index, 未找到则为 -1.
     */
    public static int indexOfGame(List<SportsTopicItemBean> source, int id) {
        // Returns the first match only. Null entries and entries without a game bean are skipped,
        // and a null or empty list yields -1.
        int index = -1;
        if (source != null && source.size() > 0) {
            for (int i = 0; i < source.size(); i++) {
                if (source.get(i) != null) {
                    SportGameBean bean = source.get(i).getBean();
                    if (bean != null && bean.getSportGameId() == id) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * 获取时间字符串，格式为 00:00
     *
     * @param timeStr 11:00
     * @return all matched time texts joined together, or null if the input is empty.
     */
    public static String extractTimeOfDay(String timeStr) {
        if (StringUtils.isStringEmpty(timeStr)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Each side accepts one or two digits with no range check. All matches are concatenated
        // with no separator, so "9:05-11:00" becomes "9:0511:00". If nothing matches, the result
        // is an empty string, not null.
        Pattern pattern = Pattern.compile("(\\d{1,2}):(\\d{1,2})");
        Matcher matcher = pattern.matcher(timeStr);
        while (matcher.find()) {
            String group = matcher.group();
            builder.append(group);
        }
        return builder.toString();
    }

    /**
     * Get text resource id for the status.
     *
     * @param statusCode game status code
     * @return text resource id, or 0 for an unknown status code
     */
    @StringRes
    public static int getStatusTextRes(int statusCode) {
        // Unknown codes leave 0, which is not a valid string resource id, so callers must not pass
        // it to getString unchecked.
        int res = 0;
        switch (statusCode) {
            case 1:
                res = R.string.channel_sports_game_status_end;
                break;
            case 2:
                res = R.string.channel_sports_game_status_record;
                break;
            case 3:
                res = R.string.channel_sports_game_status_living;
                break;
            case 4:
            case 5:
            case 8:
                res = R.string.channel_sports_game_status_to_be_started;
                break;
            case 6:
            case 7:
                res = R.string.channel_sports_game_status_prospect;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Return item's type according to its content.
     *
     * @param bean A {@link SportsTopicItemBean} object.
     * @return item view type, {@code 1} if the item has a game date, {@code 2} if it has a game bean,
     * {@code 0} otherwise.
     */
    public static int getTopicItemType(@NonNull SportsTopicItemBean bean) {
        // The game date is checked first, so an item that has both a date and a bean is type 1.
        return bean.getGameDate() != null ? 1 : bean.getBean() != null ? 2 : 0;
    }

    /**
     * Set a text view's content. If the input string is empty, then set empty string to the text view.
     *
     * @param textView a TextView object.
     * @param text     contents string.
     */
    public static void setTextOrEmpty(TextView textView, String text) {
        if (textView != null) {
            textView.setText(StringUtils.isStringEmpty(text) ? "" : text);
        }
    }

    /**
     * Returns a number which indicates the compare result between input date and today
     *
     * @param date date string formats "yyyy-MM-dd"
     * @return A number which indicates the compare result,
     * <ul>
     * <li>1: the date is equals to today</li>
     * <li>2: the date is earlier than today</li>
     * <li>3: the date is later than today</li>
     * </ul>
     */
    public static int compareDateWithToday(String date) {
        // Today is formatted and then parsed with the same pattern as the input, so both values
        // are midnight of their day and the time of day cannot affect the result.
        String nowDate = TimeUtil.formatTime(TimeUtil.now(), "yyyy-MM-dd");
        long dd = TimeUtil.parseTimeMillis(date, "yyyy-MM-dd");
        long nn = TimeUtil.parseTimeMillis(nowDate, "yyyy-MM-dd");
        // 3 means later than today, 2 means earlier, and 1 means the same day.
        return dd - nn > 0 ? 3 : dd - nn < 0 ? 2 : 1;
    }

    /**
     * Check if input time string represents a time after the current time
     *
     * @param startTime time string
     * @return {@code true} if the time is after the current time
     */
    public static boolean isStartTimeAfterNow(String startTime) {
        return isAfterNow(TimeUtil.parseTimeMillis(startTime, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Gets whether the specified milliseconds are after the current time
     *
     * @param time input milliseconds.
     * @return {@code true} if the input milliseconds are after the current time
     */
    public static boolean isAfterNow(long time) {
        return time > TimeUtil.now();
    }

    /**
     * Gets whether a date is later than today.
     *
     * @param date time string.
     * @return A boolean value which indicates whether the input time is later than today.
     */
    public static boolean isDateAfterToday(String date) {
        // Gives the same answer as compareDateWithToday returning 3.
        String nowDate = TimeUtil.formatTime(TimeUtil.now(), "yyyy-MM-dd");
        long dd = TimeUtil.parseTimeMillis(date, "yyyy-MM-dd");
        long nn = TimeUtil.parseTimeMillis(nowDate, "yyyy-MM-dd");
        return dd - nn > 0;
    }

    /**
     * Translate date in the format type "yyyy-MM-dd" into a display text.
     * Returns the today label if the date is today, otherwise "M月dd日 "
     * followed by the name of the week day.
     *
     * @param date time string, that should obey the format "yyyy-MM-dd"
     * @return A formatted string.
     */
    public static String formatGameDate(String date) {
        Context context = AppContext.getContext();
        String nowDate = TimeUtil.formatTime(TimeUtil.now(), "yyyy-MM-dd");
        // This is a plain string comparison, so the input must be zero-padded "yyyy-MM-dd". Any
        // other spelling of today falls through to the weekday branch.
        if (nowDate != null && nowDate.equals(date)) {
            // The label and week names are loaded once and then kept in static fields for the life
            // of the process.
            if (todayLabel == null) {
                todayLabel = context.getString(R.string.channel_sports_game_date_today);
            }
            return todayLabel;
        } else {
            long parsedDate = TimeUtil.parseTimeMillis(date, "yyyy-MM-dd");
            if (weekNames == null) {
                weekNames = context.getResources().getStringArray(R.array.channel_sports_game_date_week);
            }
            // The trailing space separates the month and day from the week name.
            String monthDay = TimeUtil.formatTime(parsedDate, "M月dd日 ");
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            calendar.setTime(new Date(parsedDate));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index is 0 to 6. The
            // week name array must hold seven entries starting with Sunday.
            int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            return monthDay + weekNames[weekIndex];
        }
    }

    /**
     * Translate a {@link SportGameBean} into {@link GameAppointInfo} object.
     *
     * @param bean A {@link SportGameBean} object.
     * @return An {@link GameAppointInfo} object.
     */
    public static GameAppointInfo toAppointInfo(SportGameBean bean) {
        if (bean == null) {
            return null;
        }
        GameAppointInfo info = new GameAppointInfo();
        info.setId(String.valueOf(bean.getSportGameId()));
        // The open time is in epoch milliseconds, parsed from the full "yyyy-MM-dd HH:mm:ss" start
        // time.
        info.setOpenTime(TimeUtil.parseTimeMillis(bean.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        info.setTitle(bean.getTitle());
        return info;
    }

    /**
     * Sort games with time. Early time comes first.
     *
     * @param games An array list of {@link SportGameBean}
     * @return A sorted game array.
     */
    public static List<SportGameBean> sortGamesByTime(@NonNull List<SportGameBean> games) {
        // The list is sorted in place, and the same instance is returned. Order is by game date,
        // then by start time, then by game id.
        Collections.sort(games, new Comparator<SportGameBean>() {
            @Override
            public int compare(SportGameBean bean1, SportGameBean bean2) {
                if (bean1 == null || bean2 == null) {
                    return bean1 != null ? 1 : (bean2 != null ? -1 : 0);
                }
                long date1 = TimeUtil.parseTimeMillis(bean1.getGameDate(), "yyyy-MM-dd");
                long date2 = TimeUtil.parseTimeMillis(bean2.getGameDate(), "yyyy-MM-dd");
                if (date1 > date2) {
                    return 1;
                } else if (date1 < date2) {
                    return -1;
                } else {
                    long time1 = TimeUtil.parseTimeMillis(bean1.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    long time2 = TimeUtil.parseTimeMillis(bean2.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    if (time1 > time2) {
                        return 1;
                    } else if (time1 < time2) {
                        return -1;
                    } else {
                        // Ids are compared rather than subtracted, which avoids int overflow and
                        // keeps games with equal times in a fixed order.
                        return bean1.getSportGameId() > bean2.getSportGameId() ? 1
                                : (bean1.getSportGameId() < bean2.getSportGameId() ? -1 : 0);
                    }
                }
            }
        });
        return games;
    }

    /**
     * Check if two input strings are the same, they also can be both empty string.
     *
     * @param string1 a string.
     * @param string2 another string.
     * @return true if the string is the same to another.
     */
    public static boolean isSameTextOrBothEmpty(String string1, String string2) {
        // A null and an empty string count as equal to each other and to themselves.
        return StringUtils.isStringEmpty(string1) ? StringUtils.isStringEmpty(string2) : string1.equals(string2);
    }
}
