/*
 * Formats Unix timestamps with fixed date patterns, returns the current time in whole seconds and
 * gives the default time zone's standard offset in whole hours.
 */
package eu.ralravik.RalraVik_cz;

import android.text.format.DateFormat;

import java.util.TimeZone;

public class Time {

    public enum Formats {
        TIME_ONLY,
        DATE_TIME,
        DATE,
        SHORT_DATE

    }

    /**
     * Milisekund v hodine
     */
    private static final int MILLISECS_PER_HOUR = 1000 * 60 * 60;

    /**
     * Get formated date from timestamp in seconds
     */
    static public String get(int utime, Formats format) {
        // The long cast comes before the multiply so large second values do not overflow int.
        return get(utime * (long) 1000, format);
    }

    /**
     * Get formated date from timestamp in milliseconds
     */
    static public String get(long utime, Formats format) {
        // A null format throws in the switch; the default pattern is reached only by a constant
        // not listed.
        String output;

        switch (format) {
            case DATE:
                output = "dd.MM.yyyy";
                break;
            case DATE_TIME:
                output = "dd.MM.yyyy kk:mm";
                break;
            case TIME_ONLY:
                output = "kk:mm";
                break;
            case SHORT_DATE:
                output = "dd.MM.";
                break;
            default:
                output = "yyyy-MM-dd kk:mm:ss";
                break;
        }
        return DateFormat.format(output, utime).toString();
    }

    /**
     * Get current time
     */
    static public int now() {
        long nowTime = System.currentTimeMillis();
        // Integer division drops the milliseconds.
        int utime = (int) (nowTime / 1000);
        return utime;
    }

    /**
     * Get offset in hours
     */
    static public int getHoursOffset() {
        // specify the offset
        TimeZone tz = TimeZone.getDefault();
        // The raw offset leaves out daylight saving, and integer division truncates: +5:30
        // (19800000 ms) gives 5.
        int rawOffset = tz.getRawOffset();
        return rawOffset / MILLISECS_PER_HOUR;
    }

}
