/*
 * Restarts a LogFragment's reading: stops the reader thread, waits for it to end, then opens the
 * file again from the start.
 */
package app.log;

public class LogReloadTask implements Runnable {
    public final LogFragment.LogFileObserver observer;

    public void run() {
        LogFragment.stopLogReader(this.observer.fragment);
        this.observer.fragment.startReading();
    }

    public LogReloadTask(LogFragment.LogFileObserver logFileObserver) {
        this.observer = logFileObserver;
    }
}
