/*
 * Formats a millisecond duration as H:MM:SS, MM:SS or SS, dropping hour and minute parts while
 * they are zero.
 */
package com.ixdedex.yoyo.generic.gift;

public class TimeHelper {

    public static String formatTime(int time) {
        // Truncates to whole seconds: 3,725,999 ms gives 3725 s, then 1 h, 2 min and 5 s, printed
        // as 1:02:05.
        time = time / 1000;
        int hour = 0;
        int minute = 0;

        if (time >= 3600) {
            hour = time / 3600;
            time = time % 3600;
        }
        if (time >= 60) {
            minute = time / 60;
            time = time % 60;
        }

        String str = String.format("%02d", time);
        if (minute > 0 || hour > 0) {
            str = String.format("%02d:", minute) + str;
        }
        if (hour > 0) {
            str = String.format("%d:", hour) + str;
        }
        return str;
    }
}
