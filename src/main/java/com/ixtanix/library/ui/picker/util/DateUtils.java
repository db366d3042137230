/*
 * Formats numbers for the picker wheels, padding single digits with one leading zero.
 */
package com.ixtanix.library.ui.picker.util;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 补零到两位: 5 gives "05".
     */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
