/*
 * Date formatting and relative-time helpers in the China locale, built on SimpleDateFormat.
 */
package com.seldevo.lizhi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

    /** 时分 */
    public static final String FORMAT_TIME = "HH:mm";

    /** 年月日 时分秒 */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getDatePattern() {
        return DATE_PATTERN;
    }

    /**
     * 按格式显示当前时间
     */
    public static String getNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * 按格式显示时间（毫秒）
     */
    public static String format(long millis, String pattern) {
        // SimpleDateFormat is not thread-safe. Creating one per call lets these methods be called
        // from any thread.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 距现在多久：刚刚、x分钟前、x小时前、x天前
     *
     * @param time 时间，格式为 getDatePattern()
     */
    public static String getTimeReduction(String time) throws ParseException {
        // Throws ParseException if time does not match DATE_PATTERN, and the method passes it on
        // to the caller.
        Date date = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(time);
        // Integer division truncates. 59 minutes gives 59分钟前, 90 minutes gives 1小时前, and 1500
        // minutes gives 1天前. A future time gives a negative count, which falls into 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }
}
