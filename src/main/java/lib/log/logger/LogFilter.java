/*
 * shouldLog receives the Log priority, such as Log.DEBUG, and the final message text.
 */
package lib.log.logger;

/**
 * Asked by Logger before each line is printed; false drops the line.
 */
public interface LogFilter {
    boolean shouldLog(int type, String msg);
}
