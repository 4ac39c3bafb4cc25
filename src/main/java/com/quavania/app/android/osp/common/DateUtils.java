package com.quavania.app.android.osp.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers: formatting, parsing server text, day and month boundaries.
 */
public class DateUtils {

    /**
     * Format of the date texts the server sends in ext data.
     */
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date getCurrentDate() {
        return new Date();
    }

    public static Long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Formats the date with the pattern; a null date gives "".
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (or its date part alone); text in neither form gives null.
     */
    public static Date stringToDate(String str) {
        if (StringUtils.isNullOrEmpty(str)) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_PATTERN).parse(str);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(str);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /**
     * 00:00:00.000 of the date's day.
     */
    public static Date getFirstTimeOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59.999 of the date's day.
     */
    public static Date getLastTimeOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstTimeOfDate(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * The same time of day, days later (negative: earlier).
     */
    public static Date modifyDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Start of the first day of the date's month.
     */
    public static Date getFirstMonthDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstTimeOfDate(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Start of the first day of the month before the date's month.
     */
    public static Date getLastMonthFirstDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstMonthDate(date));
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    /**
     * End of the last day of the month before the date's month.
     */
    public static Date getLastMonthLastDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstMonthDate(date));
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * Start of the same day three months before the date (近三月).
     */
    public static Date getThreeMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstTimeOfDate(date));
        calendar.add(Calendar.MONTH, -3);
        return calendar.getTime();
    }
}
