/*
 * One-method callback, so a lambda can serve as the listener.
 */
package app.server.callback;

/**
 * Told once the IP lookup has an answer, or has given up.
 */
public interface LoadIpInfoListener {
    void onLoadIpInfo();
}
