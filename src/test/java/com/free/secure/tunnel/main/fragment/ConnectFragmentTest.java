/*
 * Checks the main connect button's path up to, but not into, a VPN engine, and that an engine
 * error reported through VpnStatus opens the matching dialog. The first test fixes the mode to
 * OPEN and presses the button. It then accepts the activity the app starts and expects exactly one
 * OPEN start sent to AllConnectService for the current server, while the OpenVPN and strongSwan
 * services are never started.
 */
package com.free.secure.tunnel.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.free.allconnect.dialog.OpenTunErrorDialog;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService.ConnectState;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.server.ServerManager;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import org.strongswan.android.logic.CharonVpnService;
import support.Host;
import support.HostRule;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void theButtonPingsTheCountryRunsTheChecksAndStartsTheChosenModeButNoEngine() {
        Servers.load();
        ServerManager.getInstance().setCurrentConnectMode("OPEN");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        ConnectFragment fragment = (ConnectFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_connect_fragment);
        main.findViewById(R.id.btn_enable_vpn).performClick();
        Host.settle();
        // Right after the click, and before any network answer, the fragment is in SELECTING.
        assertEquals(ConnectState.SELECTING, fragment.connectionState);
        // The app starts an activity that needs the user's approval, so the test waits for it and
        // then answers it.
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);

        Intent consent = shadowOf(main).getNextStartedActivity();
        // Feeding RESULT_OK back through the shadow is what lets the flow continue to the service
        // start.
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        Host.await(() -> !Host.startedActions(AllConnectService.class).isEmpty(), 10000);
        assertEquals(Collections.singletonList("OPEN"), Host.startedActions(AllConnectService.class));
        // The last recorded intent is the OPEN start, and its host extra must match the server
        // that is current after selection.
        Intent start = Host.started.get(Host.started.size() - 1);
        assertEquals(ServerManager.getInstance().getCurrentServer().getHost(), start.getStringExtra("bundle_host"));
        // A ping time under 1000 ms shows that the chosen server was actually pinged during
        // selection.
        assertTrue(ServerManager.getInstance().getCurrentServer().getPingTime() < 1000);
        assertTrue(Host.startedActions(OpenVPNService.class).isEmpty());
        assertTrue(Host.startedActions(CharonVpnService.class).isEmpty());
    }

    @Test
    public void anEngineThatCannotOpenTheTunShowsItsDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        // A NOPROCESS state carrying the TUN error text at LEVEL_NOTCONNECTED must make
        // MainActivity show OpenTunErrorDialog.
        VpnStatus.updateStateString("NOPROCESS", "Cannot open TUN", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        Host.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenTunErrorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
