/*
 * Implemented by the activity that hosts the server list; ServerTabFragment casts its activity to
 * this type.
 */
package app.base.feature.ui.server.list;

/**
 * The server list's host: closing it, with its close ad, once a choice is made.
 */
public interface VpnStateCallback {
    void onFinishActivity();
}
