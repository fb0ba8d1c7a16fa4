package app.modules.tunnel.main.ui.state;

/**
 * Marks the main screen as the screen that follows the connection state.
 */
public interface MainStateListener {
}
