/*
 * Stand-in for the OpenVPN engine (ics-openvpn, de.blinkt.openvpn), a device-level VPN host that
 * cannot run here: the log buffer with its listeners, and the state listeners the engine reports
 * to.
 */
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VpnStatus {
    public static final int MAX_LOG_ENTRIES = 1000;
    public static final LinkedList<LogItem> logbuffer = new LinkedList<>();
    public static final List<LogListener> logListeners = new ArrayList<>();
    public static final List<StateListener> stateListeners = new ArrayList<>();

    public enum LogLevel {
        ERROR(-2), WARNING(1), INFO(2), VERBOSE(3), DEBUG(4);

        public final int level;

        LogLevel(int level) {
            this.level = level;
        }

        public int getInt() {
            return level;
        }
    }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public static synchronized void clearLog() {
        logbuffer.clear();
    }

    public static synchronized LogItem[] getlogbuffer() {
        return logbuffer.toArray(new LogItem[0]);
    }

    public static synchronized void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    public static synchronized void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static void logInfo(String message) {
        newLogItem(new LogItem(LogLevel.INFO, message));
    }

    public static void logInfo(int resId, Object... args) {
        newLogItem(new LogItem(LogLevel.INFO, resId, args));
    }

    public static synchronized void newLogItem(LogItem item) {
        logbuffer.addLast(item);
        if (logbuffer.size() > MAX_LOG_ENTRIES) {
            logbuffer.removeFirst();
        }
        for (LogListener listener : new ArrayList<>(logListeners)) {
            listener.newLog(item);
        }
    }

    public static synchronized void addStateListener(StateListener listener) {
        // A new listener gets nothing until the next state change here, whereas ics-openvpn at
        // once sends it the last known state.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        logInfo(state + " " + message);
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.updateState(state, message, resId, level);
        }
    }
}
