/*
 * Exercises the splash screen's start-up paths against the geolocation server that HostRule runs.
 * The paths are the first-run country lookup, a lookup answer that arrives after the splash has
 * stopped waiting, and the forced-upgrade check. Outcomes are observed through the "spUtils"
 * preferences, the service actions recorded by Host.startedActions, and the next activity
 * Robolectric saw started from the application. The second test swaps in a server whose handler
 * blocks on a latch, so the test decides when the answer arrives.
 */
package com.free.secure.tunnel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.free.allconnect.service.LoadDataService;
import com.free.base.dialog.ForceUpgradeDialog;
import com.free.base.gdpr.PrivacyActivity;
import com.free.secure.tunnel.R;
import com.lzy.okgo.OkGo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import ipgeo.IpGeoServer;

import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final HostRule host = new HostRule().withIpServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("spUtils", 0);

    @Test
    public void firstRunLooksUpTheCountryThenOpensThePrivacyPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The lookup runs on a network thread, so the test polls for up to 10000 ms until the
        // country key is non-empty.
        Host.await(() -> !prefs.getString("key_user_country", "").isEmpty(), 10000);
        assertEquals("US", prefs.getString("key_user_country", ""));
        // Exactly one loader start is expected, and it must be the cached refresh action.
        assertEquals(Collections.singletonList("easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache"), Host.startedActions(LoadDataService.class));
        // After 3000 ms more the splash hands off to the privacy page through the application
        // context and finishes itself.
        Host.advance(3000);
        assertEquals(PrivacyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAnswerAfterTheTenSecondWaitDoesNotStartTheLoadersAgain() throws Exception {
        // The default server is stopped first so the replacement can bind port 80.
        host.stopIpServer();
        CountDownLatch answer = new CountDownLatch(1);
        host.server = new IpGeoServer(Paths.get("stubs/ipgeo.tsv")) {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Each request is held for up to 20 seconds until the latch is released below.
                    // If the wait times out, the request is answered anyway.
                    answer.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                super.handle(exchange);
            }
        };
        host.server.start(80);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Moving the clock 11000 ms takes the splash past its wait with no answer yet, and by then
        // one loader start must already be recorded.
        Host.advance(11000);
        assertEquals(1, Host.startedActions(LoadDataService.class).size());
        answer.countDown();
        // After the answer is released, the test waits until the HTTP client has no running calls,
        // so the late answer's callback has had its chance to run before the count is checked
        // again.
        Host.await(() -> OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0, 10000);
        Host.settle();
        // The late answer must leave the count at one.
        assertEquals(1, Host.startedActions(LoadDataService.class).size());
    }

    @Test
    public void aMinimumVersionAboveTheAppsAsksForTheUpgrade() {
        // A minimum version of 99 must sit above the app's own version. The stored country means
        // the splash already has one.
        prefs.edit().putInt("key_min_version", 99).putString("key_user_country", "US").apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 12000 ms moves past the splash's waits so the upgrade check shows its dialog.
        Host.advance(12000);
        ForceUpgradeDialog dialog = (ForceUpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The upgrade button opens the store by market URI from the application context.
        dialog.findViewById(R.id.btnUpgrade).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.free.secure.tunnel"), market.getData());
    }
}
