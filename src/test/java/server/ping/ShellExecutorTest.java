package server.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellExecutorTest {

    @Test
    public void runsTheSystemPingThroughSh() {
        ShellExecutor.ShellResult result = ShellExecutor.runCommand("ping -c 1 -w 1 127.0.0.1", false);
        assertEquals(0, result.exitCode);
        assertTrue(result.successMsg, result.successMsg.contains("min/avg/max/mdev = "));
    }
}
