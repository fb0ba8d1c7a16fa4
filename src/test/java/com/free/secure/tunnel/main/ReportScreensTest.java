/*
 * Drives the connect report and connect-failed screens under Robolectric and checks what each
 * shows and which screen or settings page each button opens. The report test loads the servers,
 * connects through Engines.connect so a live connection exists, and only then opens the report
 * with the start action. The failed-screen test builds a fresh activity before each button,
 * because the earlier click either finishes the screen or leaves a started intent behind.
 */
package com.free.secure.tunnel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.free.base.faq.FaqActivity;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.config.ServerListTabActivity;
import com.free.secure.tunnel.main.location.NewIpInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.server.ServerManager;
import support.Engines;
import support.Host;
import support.HostRule;
import support.Servers;
import traffic.monitor.TrafficMonitor;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * Reads a view's text by id, so a check fails at once if the id is missing or is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportShowsTheConnectedTimeTrafficAndServerAndGoesToIpInfo() {
        Servers.load();
        // setup() carries the activity through create, start and resume, and Engines.connect then
        // needs the current server that Servers.load provided.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Engines.connect(main);
        // The controller is kept, not just the activity, so the test can pause and resume the
        // report later.
        ActivityController<ConnectReportActivity> live = Robolectric.buildActivity(ConnectReportActivity.class,
                new Intent(main, ConnectReportActivity.class).setAction(ConnectReportActivity.ACTION_START)).setup();
        ConnectReportActivity report = live.get();
        Host.settle();
        assertEquals("US East", text(report, R.id.cell_server_alias));
        assertEquals("127.0.0.2", text(report, R.id.cell_host));
        // The seconds digit is left open (0 to 9) so time spent in setup cannot break the check,
        // and the actual text is passed as the failure message.
        assertTrue(text(report, R.id.tv_connect_time), text(report, R.id.tv_connect_time).matches("Connected for 00:00:0\\d"));
        // Pausing, moving the start time back 60000 ms and resuming means the timer has to
        // recompute on resume, so the text must move to one minute.
        live.pause();
        Host.advance(2000);
        ServerManager.getInstance().setStartTime(System.currentTimeMillis() - 60000);
        live.resume();
        Host.settle();
        assertTrue(text(report, R.id.tv_connect_time), text(report, R.id.tv_connect_time).matches("Connected for 00:01:0\\d"));
        // Traffic is refreshed here and the expected strings are read from the same monitor, so no
        // fixed byte counts are assumed.
        TrafficMonitor.getInstance().updateTraffic();
        assertEquals("Downloaded: " + TrafficMonitor.getInstance().totalRxText, text(report, R.id.tv_data_download));
        assertEquals("Uploaded: " + TrafficMonitor.getInstance().totalTxText, text(report, R.id.tv_data_upload));
        // The button on the report opens NewIpInfoActivity, checked by class name on the next
        // started intent.
        report.findViewById(R.id.go_alive_vpn).performClick();
        assertEquals(NewIpInfoActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFailedScreenOffersWifiSettingsAnotherServerHelpAndBack() {
        ConnectFailedActivity failed = Robolectric.buildActivity(ConnectFailedActivity.class).setup().get();
        failed.findViewById(R.id.wifi_settings).performClick();
        // The Wi-Fi button starts the system Wi-Fi settings action and also finishes the failed
        // screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(failed).getNextStartedActivity().getAction());
        assertTrue(failed.isFinishing());

        // A new instance is needed because the previous one is already finishing.
        failed = Robolectric.buildActivity(ConnectFailedActivity.class).setup().get();
        failed.findViewById(R.id.other_server).performClick();
        assertEquals(ServerListTabActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());

        failed = Robolectric.buildActivity(ConnectFailedActivity.class).setup().get();
        failed.findViewById(R.id.get_help).performClick();
        assertEquals(FaqActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());

        failed = Robolectric.buildActivity(ConnectFailedActivity.class).setup().get();
        failed.findViewById(R.id.back).performClick();
        assertTrue(failed.isFinishing());
    }
}
