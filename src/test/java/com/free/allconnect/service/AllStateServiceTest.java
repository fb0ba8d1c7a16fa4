/*
 * Tests AllStateService as the place where both VPN engines report state: OpenVPN levels come in
 * through updateState and IKE states through VpnStateService. Each listener call records the
 * current ConnectState, and notifications for network changes and connection status are read back
 * from the notification shadow. Every state change is followed by Host.settle, so listeners and
 * notifications have run before the checks.
 */
package com.free.allconnect.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.vpn.VpnProfileFactory;
import de.blinkt.openvpn.core.ConnectionStatus;
import org.strongswan.android.logic.VpnStateService;
import support.Host;
import support.HostRule;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class AllStateServiceTest {
    @Rule
    public final HostRule host = new HostRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One entry per listener call, holding the state read at the time of that call.
     */
    private final List<AllStateService.ConnectState> seen = new ArrayList<>();
    private AllStateService service;

    /**
     * Registers the recording listener and creates a profile with one host and UDP port 1194
     * through VpnProfileFactory.
     */
    private void listen() {
        service = Host.service(AllStateService.class);
        service.addStateListener((AllStateService.VpnStateListener) () -> seen.add(service.getConnectState()));
        Bundle data = new Bundle();
        data.putString("bundle_host", "127.0.0.2");
        data.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(Arrays.asList(1194)));
        VpnProfileFactory.getInstance().createProfile(data, 1);
    }

    private void openVpn(ConnectionStatus level) {
        service.updateState("STATE", "", 0, level);
        Host.settle();
    }

    private void ike(VpnStateService.State state, VpnStateService.ErrorState error) {
        Host.service(VpnStateService.class).setState(state, error);
        Host.settle();
    }

    /**
     * Returns the most recently posted notification; it throws if none has been posted yet.
     */
    private Notification latest() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /**
     * Sets the active network type and sends the connectivity broadcast the service listens for.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
    }

    @Test
    public void engineStatesReachListenersAndSpeedAndNetworkChangesAreNotified() {
        // Only this test loads the server list, and only this test checks the country name in the
        // connected title.
        Servers.load();
        listen();
        network(ConnectivityManager.TYPE_WIFI);
        network(ConnectivityManager.TYPE_MOBILE);
        // Going from Wi-Fi to mobile posts a notification titled "Network changed".
        assertEquals("Network changed", latest().extras.getString(Notification.EXTRA_TITLE));

        openVpn(ConnectionStatus.LEVEL_START);
        openVpn(ConnectionStatus.LEVEL_CONNECTED);
        // A further 1100 ms lets the timed connected notification post.
        Host.advance(1100);
        assertEquals("Connected to United States", latest().extras.getString(Notification.EXTRA_TITLE));
        openVpn(ConnectionStatus.LEVEL_NOTCONNECTED);
        assertEquals("Secure Tunnel is not connected", latest().extras.getString(Notification.EXTRA_TITLE));
        // START maps to CONNECTING, CONNECTED to CONNECTED and NOTCONNECTED to DISABLED.
        assertEquals(Arrays.asList(AllStateService.ConnectState.CONNECTING, AllStateService.ConnectState.CONNECTED,
                AllStateService.ConnectState.DISABLED), seen);
    }

    @Test
    public void eachEngineLevelMapsToItsConnectState() {
        listen();
        openVpn(ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        openVpn(ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
        openVpn(ConnectionStatus.LEVEL_NOTCONNECTED);
        ike(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        ike(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
        ike(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.PEER_AUTH_FAILED);
        ike(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.UNREACHABLE);
        // Seven state changes give six listener calls, so one of them produces no call; peer
        // authentication failure maps to AUTH_ERROR and unreachable to DISABLED.
        assertEquals(Arrays.asList(AllStateService.ConnectState.CONNECTING, AllStateService.ConnectState.DISABLED,
                AllStateService.ConnectState.CONNECTING, AllStateService.ConnectState.CONNECTED,
                AllStateService.ConnectState.AUTH_ERROR, AllStateService.ConnectState.DISABLED), seen);
    }
}
