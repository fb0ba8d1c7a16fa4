/*
 * Sends the boot-completed broadcast and checks through a logger filter that the receiver ran and
 * logged its start message.
 */
package com.free.allconnect.receiver;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.log.Logger;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void theBootBroadcastReachesTheReceiverWhichLogsIt() {
        List<String> lines = new ArrayList<>();
        // The filter records every message; the lambda always returns false once the message is
        // added.
        Logger.setFilter((type, msg) -> lines.add(msg) && false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        assertTrue(lines.toString(), lines.contains("BootReceiver onReceive start service"));
    }
}
