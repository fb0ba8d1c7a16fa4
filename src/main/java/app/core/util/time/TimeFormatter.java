/*
 * Formats epoch milliseconds with a DateFormat, by default the shared DateFormats.dateFormat.
 * Spans are measured by integer division by a unit given in milliseconds. Every span method ends
 * in toUnits, getDiff or divide. unit must not be zero, because integer division by zero throws
 * ArithmeticException.
 */
package app.core.util.time;

import java.text.DateFormat;
import java.util.Date;

import app.notify.DateFormats;

/**
 * Timestamps as text, and time spans in a unit given in milliseconds (1 ms, 1000 s, 60000 min,
 * 3600000 h, 86400000 day). The span names below are the same two operations under the names
 * their callers use.
 */
public class TimeFormatter {

    public static String format(long millis) {
        return format(millis, DateFormats.dateFormat);
    }

    public static String format(long millis, DateFormat dateFormat) {
        // The zone and pattern come from the DateFormat passed in.
        return dateFormat.format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    public static String formatTime(long millis, DateFormat dateFormat) {
        return format(millis, dateFormat);
    }

    /**
     * Time from the timestamp to now, in whole units: an hour ago with unit 60000 gives 60.
     */
    public static long toUnits(long time, int unit) {
        // The division truncates toward zero: 90 seconds ago with unit 60000 gives 1. A timestamp
        // in the future gives a negative count.
        return (System.currentTimeMillis() - time) / unit;
    }

    public static long diffInUnits(long time, int unit) {
        return toUnits(time, unit);
    }

    public static long toDays(long time, int unit) {
        return toUnits(time, unit);
    }

    public static long getTimeSpan(long time, int unit) {
        return toUnits(time, unit);
    }

    public static long convert(long time, int unit) {
        return toUnits(time, unit);
    }

    public static long diffFromNow(long time, int unit) {
        return toUnits(time, unit);
    }

    public static long elapsedSince(long time, int unit) {
        return toUnits(time, unit);
    }

    public static long elapsed(long time, int unit) {
        return toUnits(time, unit);
    }

    /**
     * Time between two timestamps in whole units, whichever comes first.
     */
    public static long getDiff(long time1, long time2, int unit) {
        // The absolute value makes the argument order irrelevant: 1000 and 4500 with unit 1000
        // give 3 either way.
        return Math.abs(time1 - time2) / unit;
    }

    public static long elapsed(long time1, long time2, int unit) {
        return getDiff(time1, time2, unit);
    }

    public static long diffInSeconds(long time1, long time2, int unit) {
        return getDiff(time1, time2, unit);
    }

    public static long duration(long time1, long time2, int unit) {
        return getDiff(time1, time2, unit);
    }

    /**
     * A length of time split into whole units: 3723000 ms with unit 3600000 gives 1.
     */
    public static long divide(long millis, int unit) {
        // A negative length also truncates toward zero: -1500 with unit 1000 gives -1.
        return millis / unit;
    }
}
