/*
 * Formats epoch milliseconds as date or time strings in the default locale and time zone, and
 * turns a duration into days, hours and minutes.
 */
package com.talnovel.dgx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * 日期和时间，如"2016-05-20 14:30"
     */
    public static String getTimeHasDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 只有时间（时:分:秒），如"14:30:05"
     */
    public static String getTimeNorDate(long time) {
        return format("HH:mm:ss", time);
    }

    /**
     * 只有时间（时:分），如"14:30"
     */
    public static String getMinuteTimeNorDate(long time) {
        return format("HH:mm", time);
    }

    /**
     * 毫秒时长转为"X天X小时X分"，如90061000→"1天1小时1分"
     */
    public static String formatDuring(long mss) {
        long days = mss / ONE_DAY;
        long hours = (mss % ONE_DAY) / ONE_HOUR;
        // Seconds are dropped: 3,659,000 ms gives "0天1小时0分".
        long minutes = (mss % ONE_HOUR) / ONE_MINUTE;
        return days + "天" + hours + "小时" + minutes + "分";
    }

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat per call means no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
