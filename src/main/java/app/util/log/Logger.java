/*
 * Formats messages, offers each one to the static LogFilter, and writes the ones it accepts to
 * logcat under a single tag; Printer and the logger helpers in other packages all end up in the
 * same print.
 */
package app.util.log;

import android.util.Log;

import lib.log.logger.LogFilter;

/**
 * The app's one debug logger. Every line is offered to the installed filter before it is printed,
 * so App's reject-all filter silences the whole app.
 */
public class Logger {
    public static final String TAG = "Logger";
    /**
     * Null until setFilter runs; while it is null, every line is printed.
     */
    public static LogFilter filter;
    public static final Printer printer = new Printer();
    /**
     * Both names refer to the same Printer instance.
     */
    public static final Printer logger = printer;

    public static void setFilter(LogFilter logFilter) {
        filter = logFilter;
    }

    public static void log(String msg, Object... args) {
        // Args are applied only when there are some, so log("100%") prints 100% without
        // formatting.
        print(Log.DEBUG, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void debug(Object msg) {
        print(Log.DEBUG, String.valueOf(msg));
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void info(String msg, Object... args) {
        print(Log.INFO, args.length == 0 ? msg : String.format(msg, args));
    }

    /**
     * Every level passes through here, so the filter sees the final text together with the
     * priority.
     */
    public static void print(int type, String msg) {
        if (filter == null || filter.shouldLog(type, msg)) {
            Log.println(type, TAG, msg);
        }
    }

    public static class Printer {
        public void print(Object msg) {
            debug(msg);
        }

        public void log(Object msg) {
            debug(msg);
        }
    }
}
