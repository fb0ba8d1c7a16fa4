/*
 * Appends one line and a newline to a VpnLogFragment's log view, then posts a scroll to the bottom
 * as a separate step so it runs after the append.
 */
package app.log;

public class LogAppendTask implements Runnable {
    public final VpnLogFragment owner;
    public final String line;

    public void run() {
        owner.logView.append(this.line + "\n");
        owner.scrollView.post(new Runnable() {
            public void run() {
                owner.scrollView.scrollToBottom();
            }
        });
    }

    public LogAppendTask(VpnLogFragment owner, String line) {
        this.owner = owner;
        this.line = line;
    }
}
