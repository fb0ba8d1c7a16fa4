/*
 * Stand-in for the OpenVPN engine (see VpnStatus): one log line with its level and time.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    public final VpnStatus.LogLevel level;
    public final long logtime = System.currentTimeMillis();
    public final String message;
    public final int resId;
    public final Object[] args;

    public LogItem(VpnStatus.LogLevel level, String message) {
        this(level, message, 0, null);
    }

    public LogItem(VpnStatus.LogLevel level, int resId, Object... args) {
        this(level, null, resId, args);
    }

    public LogItem(VpnStatus.LogLevel level, String message, int resId, Object[] args) {
        this.level = level;
        this.message = message;
        this.resId = resId;
        this.args = args;
    }

    public VpnStatus.LogLevel getLogLevel() {
        return level;
    }

    public long getLogtime() {
        return logtime;
    }

    /**
     * Unlike ics-openvpn's LogItem, a null context throws here instead of giving a placeholder
     * text.
     */
    public String getString(Context context) {
        return message != null ? message : context.getString(resId, args);
    }
}
