/*
 * Drives the OpenVPN and strongSwan charon engines straight from start and stop intents and checks
 * what AllStateService reports for each. A shared helper registers the test on EventBus, starts an
 * engine and advances one second. It checks the CONNECTED state, the events seen, the
 * traffic-monitor listener, the start time and the single notification, then stops the engine and
 * checks DISABLED and the end time. The OpenVPN test builds its start intent from a server bundle
 * through VpnProfileFactory, and the IKEv2 test hands connection extras to CharonVpnService. The
 * last test feeds a sequence of states straight into VpnStateService while the server is locked
 * and watches the lock and the failure event.
 */
package com.free.allconnect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.ConnectionFailedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppConfig;
import app.core.helper.util.PrefsHelper;
import app.core.vpn.VpnProfileFactory;
import app.server.ServerManager;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;
import support.Host;
import support.HostRule;
import traffic.monitor.TrafficMonitor;

/** Behind the signature check: the engines driven directly, as AllConnectService would. */
@RunWith(RobolectricTestRunner.class)
public class VpnEngineTest {
    @Rule
    public final HostRule host = new HostRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every ConnectionEvent state in the order it arrived; the helper reads both membership and
     * the last element.
     */
    private final List<AllStateService.ConnectState> events = new ArrayList<>();

    /**
     * Set by any ConnectionFailedEvent; only the IKEv2 retry test asserts it.
     */
    private boolean failed;

    @Subscribe
    public void onEvent(ConnectionEvent event) {
        events.add(event.state);
    }

    @Subscribe
    public void onEvent(ConnectionFailedEvent event) {
        failed = true;
    }

    /**
     * One TCP port and two UDP ports; the OpenVPN test expects three connections in the order UDP,
     * UDP, TCP, which is one connection per port with the UDP ports first.
     */
    private static Bundle serverBundle() {
        Bundle data = new Bundle();
        data.putString("bundle_host", "127.0.0.4");
        data.putString("bundle_seeds", "127.0.0.4");
        data.putString("bundle_pwd", "pw");
        data.putString("bundle_country_code", "DE");
        data.putString("bundle_country_name", "Germany");
        data.putIntegerArrayList("bundle_tcp_ports", new ArrayList<>(Arrays.asList(443)));
        data.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(Arrays.asList(1194, 800)));
        return data;
    }

    /**
     * Registers the test on EventBus itself, so each test may call it only once: EventBus rejects
     * a second registration of the same subscriber.
     */
    private void assertConnectsThenDisconnects(Intent start, Intent stop) {
        EventBus.getDefault().register(this);
        AllStateService state = Host.service(AllStateService.class);
        app.startService(start);
        // One second of simulated time is enough for the engine to report CONNECTED.
        Host.advance(1000);
        assertEquals(AllStateService.ConnectState.CONNECTED, state.getConnectState());
        assertTrue(events.contains(AllStateService.ConnectState.CONNECTING));
        assertEquals(AllStateService.ConnectState.CONNECTED, events.get(events.size() - 1));
        // The state service must be a traffic-monitor listener while connected, and it must be
        // gone from the listeners after the disconnect.
        assertTrue(TrafficMonitor.getInstance().listeners.contains(state));
        assertTrue(AppConfig.getInstance().startTime > 0);
        // Exactly one notification is posted while connected.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        app.startService(stop);
        Host.advance(1000);
        assertEquals(AllStateService.ConnectState.DISABLED, state.getConnectState());
        assertEquals(AllStateService.ConnectState.DISABLED, events.get(events.size() - 1));
        assertTrue(!TrafficMonitor.getInstance().listeners.contains(state));
        // The end time may equal the start time because the clock moves only in whole advances.
        assertTrue(AppConfig.getInstance().endTime >= AppConfig.getInstance().startTime);
    }

    @Test
    public void anOpenVpnProfileFromTheConnectBundleConnectsAndDisconnects() {
        // The second argument is 0 here; AppsManagerTest passes 1.
        VpnProfile profile = VpnProfileFactory.getInstance().createProfile(serverBundle(), 0);
        assertEquals(3, profile.mConnections.length);
        assertEquals("UDP,UDP,TCP", PrefsHelper.getInstance().getString("pref_current_open_vpn_protocol_orders", ""));
        Intent stop = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.DISCONNECT_VPN");
        assertConnectsThenDisconnects(profile.prepareStartService(app), stop);
        assertEquals("UDP", PrefsHelper.getInstance().getString("pref_last_open_vpn_success_protocol", ""));
        // The successful protocol is UDP and the final port is 1194, the first entry of the
        // bundle's UDP list.
        assertEquals(1194, PrefsHelper.getInstance().prefs.getInt("pref_final_connect_port_key_6", 0));
    }

    @Test
    public void anIkev2ConnectionThroughCharonConnectsDisconnectsAndLogs() throws Exception {
        Intent start = new Intent(app, CharonVpnService.class);
        // The extras are passed through unchanged; the obfs value is used as it stands.
        start.putExtra("gateway", "127.0.0.4").putExtra("username", "myvpn").putExtra("obfs", "cHc=").putExtra("name", "VPN - Germany");
        Intent stop = new Intent(app, CharonVpnService.class).setAction("org.strongswan.android.CharonVpnService.DISCONNECT");
        assertConnectsThenDisconnects(start, stop);
        // The charon log is read from the app's files directory, and it must record an IKE SA
        // established with the gateway given in the extras.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), CharonVpnService.LOG_FILE).toPath()));
        assertTrue(log, log.contains("[IKE] IKE_SA established with 127.0.0.4"));
    }

    @Test
    public void anIkev2RetryThatTimesOutAfterAnAuthErrorEndsTheAttempt() {
        // Pending work is run out before the test subscribes and locks the server.
        Host.settle();
        EventBus.getDefault().register(this);
        ServerManager.getInstance().setCurrentConnectMode("IKEv2");
        // IKEv2 mode with a locked server sets up the retry path under test.
        ServerManager.getInstance().setServerLocked(true);
        VpnStateService engine = Host.service(VpnStateService.class);
        // The steps are connecting with an auth failure, disabled, connecting, then connecting
        // while unreachable; errors[i] goes with states[i].
        VpnStateService.State[] states = {VpnStateService.State.CONNECTING, VpnStateService.State.DISABLED,
                VpnStateService.State.CONNECTING, VpnStateService.State.CONNECTING};
        VpnStateService.ErrorState[] errors = {VpnStateService.ErrorState.AUTH_FAILED, VpnStateService.ErrorState.NO_ERROR,
                VpnStateService.ErrorState.NO_ERROR, VpnStateService.ErrorState.UNREACHABLE};
        for (int i = 0; i < states.length; i++) {
            // Checked before each step, so the lock must survive the first three steps and be
            // released only by the final unreachable one.
            assertTrue(ServerManager.getInstance().serverLocked);
            engine.setState(states[i], errors[i]);
            Host.settle();
        }
        assertFalse(ServerManager.getInstance().serverLocked);
        assertTrue(failed);
    }
}
