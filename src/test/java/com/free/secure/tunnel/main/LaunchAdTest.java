/*
 * Checks that the two full-screen ads lead on to the next screen when closed. With the guide
 * already seen and a country stored, the splash shows its launch ad and finishes, starting
 * MainActivity with a marker that it came from the ad close. On MainActivity with ads enabled,
 * picking a country starts NativeIntAd first. Only the ad's close button starts the server list,
 * with a flag that stops the list from showing its own close ad.
 */
package com.free.secure.tunnel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.free.ads.mix.NativeIntAd;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.config.ServerListTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.modules.tunnel.main.AppFlags;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {
    @Rule
    public final HostRule host = new HostRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLaunchAdShowsAndItsCloseOpensTheMainScreen() {
        // Marking the guide as seen and storing a country puts the splash on the launch-ad path
        // rather than the first-open path.
        app.getSharedPreferences("spUtils", 0).edit().putBoolean("key_guide_first_open", false).putString("key_user_country", "US").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three simulated seconds are enough for the splash to finish and hand over to
        // MainActivity.
        Host.advance(3000);
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.KEY_START_FROM_ADS_CLOSE, main.getStringExtra(MainActivity.KEY_START_FROM));
    }

    @Test
    public void theMessageAdShowsFullScreenAndItsCloseOpensTheServerList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ads are enabled only after setup, so the screen's own start is unaffected. The following
        // second lets the ad load.
        AppFlags.adsEnabled = true;
        Host.advance(1000);
        // Intents started during setup are cleared so the next one read comes from the click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.main_home_select_country).performClick();
        // The ad is started from the application, so its intent is read from the application's
        // shadow. It is then built as a real activity from that intent.
        Intent adIntent = shadowOf(app).getNextStartedActivity();
        NativeIntAd ad = Robolectric.buildActivity(NativeIntAd.class, adIntent).setup().get();
        assertEquals("Headline admob-adv_nav-vpn_msg", ((TextView) ad.findViewById(com.free.ads.R.id.ad_native_title)).getText().toString());
        // The server list must not start before the ad closes. The failure message prints whatever
        // was started.
        assertTrue(String.valueOf(shadowOf(main).peekNextStartedActivity()), shadowOf(main).peekNextStartedActivity() == null);

        ad.findViewById(com.free.ads.R.id.ad_native_close).performClick();
        assertTrue(ad.isFinishing());
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ServerListTabActivity.class.getName(), list.getComponent().getClassName());
        // A default of true would fail the check if the extra were missing, so this proves false
        // was set explicitly.
        assertFalse(list.getBooleanExtra("key_extra_show_close_ad", true));
    }
}
