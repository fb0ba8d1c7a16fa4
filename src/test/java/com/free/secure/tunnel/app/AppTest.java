/*
 * Checks under Robolectric what the application's startup leaves behind. The two encoded configs
 * are seeded into the "spUtils" preferences from bundled assets, and the ad cache is filled from
 * that config. Logging is muted, and the HTTP, crash-reporting, ads and stats SDKs are
 * initialised. The test body only reads state, so it depends on the runner having created the
 * application before the test starts.
 */
package com.free.secure.tunnel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;
import com.lzy.okgo.OkGo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.cache.AdCacheManager;
import app.cert.CertInstaller;
import app.core.stats.AdStatsReporter;
import app.util.log.Logger;
import io.fabric.sdk.android.Fabric;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void onCreateSeedsBothConfigsAndStartsTheSdks() {
        // Robolectric creates the manifest's application and runs its onCreate before the test, so
        // every assertion below checks a startup side effect.
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("spUtils", 0);
        // Each preference must equal its bundled asset exactly, so startup stores the asset text
        // without changing it.
        assertEquals(CertInstaller.readAsset("server"), prefs.getString("pref_encode_server_response_key_6", ""));
        assertEquals(CertInstaller.readDefaultAsset(), prefs.getString("key_ads_config_encode_6", ""));
        assertEquals(5, AdCacheManager.getInstance().getAdsConfig().getAds().size());
        // A false result for level 3 with any message shows that startup installed a logger filter
        // that drops that level.
        assertFalse(Logger.filter.shouldLog(3, "anything"));
        assertSame(app, OkGo.getInstance().context);
        assertEquals(1, OkGo.getInstance().retryCount);
        assertEquals(1, Fabric.instance.kits.size());
        assertEquals(app.getString(com.free.secure.tunnel.R.string.admob_app_id_release), MobileAds.appId);
        assertTrue(AdStatsReporter.enabled);
    }
}
