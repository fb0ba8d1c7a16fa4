/*
 * Drives the log screen with its two pages, one showing the OpenVPN in-memory log and one showing
 * the IKE log file. Both logs are seeded before the activity opens; the pages come from
 * FragmentCache by index, and Host.settle or Host.await lets the asynchronous updates land before
 * each check.
 */
package com.free.allconnect.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.free.allconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.log.FragmentCache;
import app.log.LogFragment;
import app.log.VpnLogFragment;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;
import org.strongswan.android.logic.CharonVpnService;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * Sharing goes through a chooser, so the shared text sits in the intent wrapped in
     * EXTRA_INTENT.
     */
    private static String shared(LoggerActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void bothLogPagesShowClearAndShareTheirLogs() throws Exception {
        VpnStatus.logInfo("openvpn engine line");
        // The IKE log is a file of that name in the app's files directory, written before the page
        // reads it.
        File ikeLog = new File(RuntimeEnvironment.getApplication().getFilesDir(), CharonVpnService.LOG_FILE);
        Files.write(ikeLog.toPath(), "Dec 16 01:00:00 00[IKE] ike engine line\n".getBytes());

        ActivityController<LoggerActivity> controller = Robolectric.buildActivity(LoggerActivity.class).setup();
        LoggerActivity logger = controller.get();
        Host.settle();
        // Index 0 is the OpenVPN page and index 1, created once the pager shows it, is the IKE
        // page.
        VpnLogFragment open = (VpnLogFragment) FragmentCache.fragments.get(0);
        assertTrue(open.logView.getText().toString().contains("openvpn engine line"));
        VpnStatus.newLogItem(new LogItem(VpnStatus.LogLevel.DEBUG, "debug line"));
        // At slider level 4 the debug line is hidden; at level 2 it is shown.
        open.levelSlider.setProgress(4);
        Host.settle();
        assertEquals("openvpn engine line\n", open.logView.getText().toString());
        open.levelSlider.setProgress(2);
        Host.settle();
        assertEquals("openvpn engine line\ndebug line\n", open.logView.getText().toString());
        open.onOptionsItemSelected(new RoboMenuItem(R.id.clearlog));
        Host.settle();
        // After clearing, one entry remains, the "Log cleared." line the share then carries.
        assertEquals(1, VpnStatus.getlogbuffer().length);
        open.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        assertTrue(shared(logger).contains("Log cleared."));

        ((ViewPager) logger.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving the pager to page 1 creates the IKE page, which then starts reading the file.
        Host.settle();
        LogFragment ike = (LogFragment) FragmentCache.fragments.get(1);
        Host.await(() -> ike.logView.getText().toString().contains("[IKE] ike engine line"), 5000);
        // The leading timestamp of each file line is left out, so the shown text starts at the
        // tag.
        assertTrue(ike.logView.getText().toString().startsWith("[IKE]"));
        ike.onOptionsItemSelected(new RoboMenuItem(R.id.clearlog));
        assertEquals("", ike.logView.getText().toString());
        ike.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        // Clearing empties only the view; sharing still sends the whole file as written.
        assertEquals("Dec 16 01:00:00 00[IKE] ike engine line\n", shared(logger));

        BufferedReader reader = ike.logReader;
        // Stopping the activity closes the IKE reader, so the old reference now throws on ready.
        controller.pause().stop();
        assertThrows(IOException.class, reader::ready);
    }

    @Test
    public void aSecondLogScreenShowsPagesOfItsOwn() {
        // The first log screen is left open, and the second still builds pages of its own with a
        // log view.
        Robolectric.buildActivity(LoggerActivity.class).setup();
        LoggerActivity second = Robolectric.buildActivity(LoggerActivity.class).setup().get();
        Host.settle();
        assertNotNull(second.findViewById(R.id.log_view));
    }
}
