/*
 * Connects through Engines, presses the main button to get the disconnect confirmation, confirms
 * it, and follows the connection state through AllStateService. The stop must go out as the
 * delayed stop action. The state must read DISCONNECTING until the clock moves 2000 ms and
 * DISABLED after that. The report screen must be among the activities started, with its stop
 * action.
 */
package com.free.secure.tunnel.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.dialog.DisconnectConfirmDialog;
import com.free.secure.tunnel.main.ConnectReportActivity;
import com.free.secure.tunnel.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import support.Engines;
import support.Host;
import support.HostRule;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void confirmingStopsTheEnginesAfterTheDelayAndTheReportFollows() {
        Servers.load();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Engines.connect(main);
        // Intents started while connecting are cleared so that only those caused by the disconnect
        // are collected.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.btn_enable_vpn).performClick();
        DisconnectConfirmDialog dialog = (DisconnectConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirmation must have built its native ad view.
        assertTrue(dialog.exitNativeNoLoadAdView != null);
        dialog.findViewById(R.id.btn_ok).performClick();
        Host.settle();
        assertEquals("com.free.allconnect.ACTION_STOP_DELAY", Host.startedActions(AllConnectService.class).get(0));
        assertEquals(AllStateService.ConnectState.DISCONNECTING, Host.service(AllStateService.class).getConnectState());
        Host.advance(2000);
        assertEquals(AllStateService.ConnectState.DISABLED, Host.service(AllStateService.class).getConnectState());

        List<String> opened = new ArrayList<>();
        Intent next;
        // The whole queue is drained because other activities may start as well, and the check
        // does not depend on order.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            opened.add(next.getComponent().getClassName() + " " + next.getAction());
        }
        assertTrue(opened.toString(), opened.contains(ConnectReportActivity.class.getName() + " action_stop"));
    }
}
