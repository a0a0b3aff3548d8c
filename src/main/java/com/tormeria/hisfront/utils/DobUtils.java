/*
 * Reformats an eight-character date as yyyy-MM-dd; shorter input throws, and extra characters are
 * ignored.
 */
package com.tormeria.hisfront.utils;

/**
 * 出生日期工具类
 */
public class DobUtils {

    /**
     * 身份证中的 8 位出生日期 "19900307" 转为 "1990-03-07"
     */
    public static String format(String dob) {
        return dob.substring(0, 4) + "-" + dob.substring(4, 6) + "-" + dob.substring(6, 8);
    }
}
