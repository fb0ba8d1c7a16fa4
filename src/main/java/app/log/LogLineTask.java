/*
 * Shows one line read by LogFragment. Lines longer than 18 characters lose their first 18 (a
 * 25-character line keeps its last 7), then a newline is added and a scroll to the bottom is
 * posted.
 */
package app.log;

public class LogLineTask implements Runnable {
    public final LogFragment owner;
    public final String line;

    public void run() {
        int actualStart = 18;
        owner.logView.append((line.length() > actualStart ? line.substring(actualStart) : line) + '\n');
        owner.scrollView.post(new Runnable() {
            public void run() {
                owner.scrollView.scrollToBottom();
            }
        });
    }

    public LogLineTask(LogFragment owner, String line) {
        this.owner = owner;
        this.line = line;
    }
}
