/*
 * Computes and ticks flash-sale countdowns: timeMS gets the remaining milliseconds from two server
 * timestamps, and timeDown splits them into days, hours, minutes and seconds. surplusTime returns
 * that split as an int array, and timeThread takes one second off such an array, marking the end
 * with -1 in the day slot.
 */
package com.seldevo.lizhi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 限时抢购倒计时
 * <p>
 * 剩余时间用 {天, 时, 分, 秒} 表示；时间格式为 yyyy-MM-dd HH:mm:ss（服务器返回的 endTime、nowTime）。
 */
public class TimeThreadUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 剩余的毫秒数（结束时间 - 当前时间），已结束时为 0
     */
    public static long timeMS(String endTime, String nowTime) {
        // A new formatter on each call means calls never share a SimpleDateFormat; input that
        // cannot be parsed yields 0, the same result as a sale that has ended.
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        try {
            long ms = format.parse(endTime).getTime() - format.parse(nowTime).getTime();
            return ms > 0 ? ms : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒数拆成 {天, 时, 分, 秒}
     */
    public static long[] timeDown(long ms) {
        // Example: 90061000 ms is 90061 s, which gives {1, 1, 1, 1}.
        long seconds = ms / 1000;
        return new long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /**
     * 剩余时间 {天, 时, 分, 秒}
     */
    public static int[] surplusTime(String endTime, String nowTime) {
        long[] time = timeDown(timeMS(endTime, nowTime));
        return new int[]{(int) time[0], (int) time[1], (int) time[2], (int) time[3]};
    }

    /**
     * 倒计时走一秒；时间已到时返回天数为 -1 的数组
     */
    public static int[] timeThread(int[] time) {
        // The 24L literal keeps the arithmetic in long; {0, 0, 0, 1} becomes 0 seconds and returns
        // {0, 0, 0, 0}, and the next tick turns that into {-1, 0, 0, 0}.
        long seconds = ((time[0] * 24L + time[1]) * 60 + time[2]) * 60 + time[3] - 1;
        if (time[0] < 0 || seconds < 0) {
            return new int[]{-1, 0, 0, 0};
        }
        long[] down = timeDown(seconds * 1000);
        return new int[]{(int) down[0], (int) down[1], (int) down[2], (int) down[3]};
    }

    /**
     * 两位数显示，不足两位前面补 0
     */
    public static String integerByStr(long number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
