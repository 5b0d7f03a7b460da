/*
 * Formats with two decimals, rounded half-up, in the default locale, so 5.0 gives 5.00.
 */
package com.selderix.common.utils;

public class StringUtil {

    /**
     * 保留两位小数
     */
    public static String format2(double value) {
        return String.format("%.2f", value);
    }
}
