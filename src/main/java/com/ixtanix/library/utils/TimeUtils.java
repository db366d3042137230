package com.ixtanix.library.utils;

import com.ixtanix.library.ui.Toaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 时间工具类. Server times are Unix timestamps in seconds.
 */
public class TimeUtils {

    /**
     * 时间戳(秒) 转 "yyyy-MM-dd HH:mm"
     */
    public static String timestamp2String(long seconds) {
        return timestamp2String("yyyy-MM-dd HH:mm", seconds);
    }

    /**
     * As above; an empty or non-numeric timestamp gives "".
     */
    public static String timestamp2String(String seconds) {
        return timestamp2String("yyyy-MM-dd HH:mm", seconds);
    }

    public static String timestamp2String(String format, long seconds) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * An empty or non-numeric timestamp gives "".
     */
    public static String timestamp2String(String format, String seconds) {
        try {
            return timestamp2String(format, Long.parseLong(seconds));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 时间戳(秒) 转 "yyyy-MM-dd"
     */
    public static String timestamp2StringNoTime(long seconds) {
        return timestamp2String("yyyy-MM-dd", seconds);
    }

    public static String formatTime(long seconds) {
        return timestamp2String("yyyy-MM-dd", seconds);
    }

    /**
     * 友好时间: 刚刚, x分钟前, x小时前, x天前 (under 30 days), else the date.
     */
    public static String friendly_time(String seconds) {
        long time;
        try {
            time = Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return "";
        }
        long diff = System.currentTimeMillis() / 1000 - time;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 86400L) {
            return diff / 86400 + "天前";
        }
        return timestamp2StringNoTime(time);
    }

    /**
     * 开始时间不能晚于结束时间; a null side always passes.
     */
    public static boolean verifyTimeEfficient(GregorianCalendar start, GregorianCalendar end) {
        if (start != null && end != null && start.after(end)) {
            Toaster.toast("开始时间不能晚于结束时间");
            return false;
        }
        return true;
    }
}
