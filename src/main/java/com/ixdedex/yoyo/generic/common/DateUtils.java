/*
 * Formats a timestamp given in seconds, which is multiplied by 1000 before use, as a date and time
 * string in the device's default time zone. Two patterns are offered, and both put two spaces
 * between date and time.
 */
package com.ixdedex.yoyo.generic.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    public static String millis2Data(long millis) {
        Calendar cal = Calendar.getInstance();
        // For example, an input of 1 becomes 1000 ms, one second after the epoch.
        cal.setTimeInMillis(millis * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        return format.format(cal.getTime());

    }
    public static String millis2Dataheng(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        return format.format(cal.getTime());

    }
}
