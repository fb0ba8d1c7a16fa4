/*
 * Lets connecting code record which mode and port worked and when the connection started and
 * ended, and ask whether it is up.
 */
package app.server;

/**
 * What a connection records: its mode, port, start and end, and whether the server is locked.
 */
public interface ConnectionListener {
    void setFinalConnectPort(int port);

    long getStartTime();

    long getDuration();

    void setStartTime(long time);

    void setEndTime(long time);

    void setLastConnectSuccessMode(String mode);

    String getCurrentConnectMode();

    void setCurrentConnectMode(String connectMode);

    void setFinalMode(String finalMode);

    void setServerLocked(boolean locked);

    boolean isConnected();
}
