/*
 * Stand-in for the OpenVPN engine (see VpnStatus): one log line with its level and time. e(),
 * b(Context) and d() are the level, the text and the time under their short names.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    public static final int LEVEL_ERROR = -2;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_INFO = 2;
    public final int level;
    public final long logtime = System.currentTimeMillis();
    public final String message;
    public final int resId;
    public final Object[] args;

    public LogItem(int level, String message) {
        this(level, message, 0, null);
    }

    public LogItem(int level, int resId, Object[] args) {
        this(level, null, resId, args);
    }

    public LogItem(int level, String message, int resId, Object[] args) {
        this.level = level;
        this.message = message;
        this.resId = resId;
        this.args = args;
    }

    public int e() {
        return level;
    }

    public long d() {
        return logtime;
    }

    public long getLogtime() {
        return logtime;
    }

    public String b(Context context) {
        return getString(context);
    }

    public String getString(Context context) {
        return message != null ? message : context.getString(resId, args);
    }
}
