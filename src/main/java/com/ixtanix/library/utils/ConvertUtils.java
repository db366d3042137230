/*
 * Converts loosely typed values (String, Double or Integer) to a String or an int, falling back to
 * an empty string or zero, and formats a distance into a short label.
 */
package com.ixtanix.library.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 类型转换工具类
 */
public class ConvertUtils {

    /**
     * Object 转 String
     * 
     * @param object
     *            object
     * @return String
     */
    public static String getStringFromObject(Object object) {
        String value = "";
        if (object == null) {
            return value;
        }
        if (object instanceof String) {
            value = (String) object;
        } else if (object instanceof Double) {
            // Doubles are truncated toward zero, so 3.9 becomes "3"; any other type returns "".
            value = String.valueOf(((Double) object).intValue());
        } else if (object instanceof Integer) {
            value = String.valueOf(object);
        }

        return value;
    }

    /**
     * Object 转 int
     * 
     * @param object
     *            object
     * @return int
     */
    public static int getIntFromObject(Object object) {
        int value = 0;
        if (object == null) {
            return value;
        }
        if (object instanceof String) {
            String valueStr = (String) object;
            if (!TextUtils.isEmpty(valueStr)) {
                // Non-numeric text such as "12a" throws NumberFormatException; only null or empty
                // strings fall back to 0.
                value = Integer.parseInt(valueStr);
            } else {
                value = 0;
            }
        } else if (object instanceof Double) {
            value = ((Double) object).intValue();
        } else if (object instanceof Integer) {
            value = (Integer) object;
        }

        return value;
    }

    public static String formatDistance(int distance) {

        String result;

        // Values below 1000, including negatives, are returned as plain digits.
        if (distance < 1000) {

            result = String.valueOf(distance);

        } else {

            // The int division by 10 happens before rounding, so 12345 becomes 1234, and dividing
            // by 100.0 gives 12.34, which formats as "12.34千".
            Double unit = Math.round(distance / 10) / 100.0;

            BigDecimal b = new BigDecimal(unit.doubleValue());

            // Rounds to two decimals, but the double drops trailing zeros, so 1500 prints as
            // "1.5千", not "1.50千".
            double dr = b.setScale(2, RoundingMode.HALF_UP).doubleValue();

            result = String.valueOf(dr) + "千";

        }

        return result;
    }

}
