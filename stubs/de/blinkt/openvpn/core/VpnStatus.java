/*
 * Stand-in for the OpenVPN engine (ics-openvpn, de.blinkt.openvpn), a device-level VPN host that
 * cannot run here: the log buffer with its listeners, and the state listeners the engine reports
 * to. a(), b() and c(..) are clearLog, getlogbuffer and logInfo under their short names; b_2 is the
 * log listener.
 */
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VpnStatus {
    public static final int MAX_LOG_ENTRIES = 1000;
    public static final LinkedList<LogItem> logbuffer = new LinkedList<>();
    public static final List<b_2> logListeners = new ArrayList<>();
    public static final List<StateListener> stateListeners = new ArrayList<>();

    public interface b_2 {
        void a(LogItem item);
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public static synchronized void a() {
        logbuffer.clear();
    }

    public static synchronized LogItem[] b() {
        return logbuffer.toArray(new LogItem[0]);
    }

    public static LogItem[] getlogbuffer() {
        return b();
    }

    public static synchronized void a(b_2 listener) {
        logListeners.add(listener);
    }

    public static synchronized void b(b_2 listener) {
        logListeners.remove(listener);
    }

    public static void c(String message) {
        newLogItem(new LogItem(LogItem.LEVEL_INFO, message));
    }

    public static void c(int resId, Object... args) {
        newLogItem(new LogItem(LogItem.LEVEL_INFO, resId, args));
    }

    public static synchronized void newLogItem(LogItem item) {
        logbuffer.addLast(item);
        if (logbuffer.size() > MAX_LOG_ENTRIES) {
            logbuffer.removeFirst();
        }
        for (b_2 listener : new ArrayList<>(logListeners)) {
            listener.a(item);
        }
    }

    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        c(state + " " + message);
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.updateState(state, message, resId, level);
        }
    }
}
