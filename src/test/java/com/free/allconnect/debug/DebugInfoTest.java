/*
 * Opens the debug info screen and checks that its log text shows config and locale details and
 * that its buttons change the shared preferences and start the forced ad-config refresh. The
 * progress bar appears at once, while the service start is only recorded after Host.settle.
 */
package com.free.allconnect.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.free.ads.service.AdIntentService;
import com.free.allconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.server.ServerManager;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class DebugInfoTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void showsTheDiagnosticsAndItsActionsRun() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0);
        // A stored last successful mode gives the clear button something to remove.
        ServerManager.getInstance().setLastConnectSuccessMode("OPEN");
        DebugInfoActivity debug = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        String logs = ((TextView) debug.findViewById(R.id.tvLogs)).getText().toString();
        assertTrue(logs, logs.contains("adParamKey = local_ads_config"));
        assertTrue(logs, logs.contains("Locale language = en"));

        debug.findViewById(R.id.btnClearLastConnectMode).performClick();
        // Clearing removes the key entirely rather than writing an empty value.
        assertFalse(prefs.contains("pref_last_connect_success_mode_key_6"));
        debug.findViewById(R.id.unblockSwitch).performClick();
        // A click on the unblock switch sets the ban-lift flag that the server rules read.
        assertTrue(prefs.getBoolean("key_unblock_ban", false));
        debug.findViewById(R.id.btnForceUpdateAdsConfig).performClick();
        assertEquals(View.VISIBLE, debug.progressBar.getVisibility());
        Host.settle();
        // Exactly one start of the service is recorded, and it carries the forced refresh action.
        assertEquals(Collections.singletonList("com.free.ads.service.action.refresh_data_force"), Host.startedActions(AdIntentService.class));
    }
}
