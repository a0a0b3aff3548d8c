/*
 * Date helpers: dealDateFormat and dateToSimpleString produce text that starts with yyyy-MM-dd,
 * which is the form judgeTime reads from both of its arguments.
 */
package com.tormeria.hisfront.utils;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DataUtils {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * HIS 的 ISO 时间 "2026-12-01T08:30:00.000+08:00" 转为 "2026-12-01 08:30:00"，保留原写的时刻
     */
    public static String dealDateFormat(String isoDate) {
        if (isoDate == null) {
            return null;
        }
        // Parsing into LocalDateTime drops the offset instead of converting it, and the output has
        // no fraction, so T23:59:59.9-05:00 gives 23:59:59 on the same day. Malformed input throws
        // DateTimeParseException.
        return LocalDateTime.parse(isoDate, DateTimeFormatter.ISO_DATE_TIME).format(DATE_TIME);
    }

    /**
     * 指定日期之前 days 天的日期
     */
    public static Date getDateBefore(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding -days crosses month and year ends, and a negative days value moves forward.
        calendar.add(Calendar.DATE, -days);
        return calendar.getTime();
    }

    /**
     * 日期转为 "yyyy-MM-dd"
     */
    public static String dateToSimpleString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * time 早于 cutoff 当天时返回 true
     */
    public static boolean judgeTime(String time, String cutoff) {
        // Only the first ten characters are compared. The same day gives false, a null time gives
        // false, and a time shorter than ten characters throws.
        return time != null && LocalDate.parse(time.substring(0, 10)).isBefore(LocalDate.parse(cutoff));
    }
}
