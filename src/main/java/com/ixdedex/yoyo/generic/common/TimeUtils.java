/*
 * Formats dates and times as display strings and produces a Unix timestamp in seconds. The
 * timestamp is shifted by the offset timeDif, which starts at 0 and is not changed anywhere in
 * this class.
 */
package com.ixdedex.yoyo.generic.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    private static Long timeDif = 0L;

    public static String getTimeStamp() {
        // Integer division drops the milliseconds, e.g. 1700000000123 ms gives "1700000000" while
        // timeDif is 0.
        Long curTime = System.currentTimeMillis() / 1000;
        return String.valueOf(curTime + timeDif);
    }

    /**
     * Keeps the text before the first space, splits it on "-", and removes one leading zero from
     * month and day. For example, "Y-03-07 10:00" for any year Y gives 3月7日. Input with fewer than
     * three "-"-separated parts throws ArrayIndexOutOfBoundsException.
     */
    public static String formatTime(String time) {
        time = time.split(" ")[0];
        String[] s = time.split("-");
        String month = s[1];
        if (s[1].length() == 2 && (s[1].substring(0, 1)).equals("0")) {
            month = s[1].substring(1);
        }
        String day = s[2];
        if (s[2].length() == 2 && (s[2].substring(0, 1)).equals("0")) {
            day = s[2].substring(1);
        }
        return month + "月" + day + "日";
    }

    public static String getFormatTime(long modTime) {
        // format(Object) reads the boxed long as milliseconds since the epoch in the default time
        // zone. M and d are not padded, so March 7 formats as year-3-7.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
        return df.format(modTime);
    }

    public static String getFormatTitleTime(long modTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年M月");
        return df.format(modTime);
    }

    /**
     * 返回 当前时间, 格式 yyyyMMddHH
     */
    public static String getFormatIconTime() {
        Date data = new Date();
        // Hour precision, so every call within the same hour returns the same string.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");
        return df.format(data);
    }

    /**
     * 返回 yyyy-MM-dd  HH:mm:ss 格式的时间字符
     */
    public static String getFormat(long time) {
        // Two spaces separate the date from the time in this pattern.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        return df.format(time);
    }
}
