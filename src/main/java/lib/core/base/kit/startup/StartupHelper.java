/*
 * Writes one debug line marking the end of startup, which Logger's filter may drop.
 */
package lib.core.base.kit.startup;

import app.util.log.Logger;

/**
 * The last step of App.onCreate: every SDK and config seed is in place when it runs.
 */
public class StartupHelper {
    public static void start() {
        Logger.log("app startup finished");
    }
}
