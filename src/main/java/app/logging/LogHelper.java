/*
 * Passes debug lines and the shared printer on to Logger.
 */
package app.logging;

import app.util.log.Logger;

/**
 * ServerManager's name for the logger; it hands every line on to Logger and its filter.
 */
public class LogHelper {
    public static final Logger.Printer printer = Logger.printer;

    public static void debug(String msg, Object... args) {
        // With no args the message is printed as is; otherwise it is a String.format pattern.
        Logger.log(msg, args);
    }
}
