/*
 * Checks the connect mode picker on the main screen: five rows with AUTO as the starting mode, and
 * a tap on the third row that stores UDP in ServerManager and marks it selected in both the
 * adapter and the row's text view. Once Engines.connect has brought up a connection, tapping
 * another row must open DisconnectConfirmDialog instead of switching, so the stored mode stays
 * UDP.
 */
package com.free.secure.tunnel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.secure.tunnel.R;
import com.free.secure.tunnel.dialog.DisconnectConfirmDialog;
import com.free.secure.tunnel.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.server.ServerManager;
import support.Engines;
import support.Host;
import support.HostRule;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ConnectModeTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void aChosenModeIsStoredAndShownAndWhileConnectedItAsksToDisconnectFirst() {
        Servers.load();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        ConnectModeAutoView modes = main.findViewById(R.id.v_mode_auto);
        RecyclerView rows = modes.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("AUTO", modes.currentMode);

        // Row positions are read from the laid-out children, which only exist after the settle
        // above, and position 2 is the third row.
        rows.getChildAt(2).performClick();
        Host.settle();
        assertEquals("UDP", ServerManager.getInstance().getCurrentConnectMode());
        assertEquals("UDP", modes.modeAdapter.selectedMode);
        assertTrue(((TextView) rows.getChildAt(2).findViewById(R.id.menu_text)).isSelected());

        Engines.connect(main);
        // While connected, the tap must not change the mode. The confirmation dialog comes up
        // instead.
        rows.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DisconnectConfirmDialog);
        assertEquals("UDP", ServerManager.getInstance().getCurrentConnectMode());
    }
}
