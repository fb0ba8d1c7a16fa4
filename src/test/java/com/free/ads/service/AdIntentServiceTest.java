/*
 * Tests the ad config refresh service: starting it through the cache manager is gated, and
 * saveAdsConfig stores a fetched config only when it parses. A valid config is saved in its
 * encoded form together with its source and a network flag, and completion is announced on the
 * EventBus.
 */
package com.free.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.free.ads.event.LoadAdConfigFinished;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.ads.cache.AdCacheManager;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class AdIntentServiceTest {
    @Rule
    public final HostRule host = new HostRule();

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LoadAdConfigFinished event) {
        events.add(event);
    }

    @Test
    public void theRefreshIsGatedAndBehindItAValidConfigIsStoredAndAnnounced() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0);
        // Even with the stored cache time reset to 0, the start below records no action for the
        // service.
        prefs.edit().putLong("key_ads_config_encode_cache_time_6", 0).commit();
        AdCacheManager.getInstance().startAdIntentService();
        Host.settle();
        assertTrue(Host.startedActions(AdIntentService.class).isEmpty());

        EventBus.getDefault().register(this);
        AdIntentService service = Host.service(AdIntentService.class);
        // The service is fetched without a start command, so the action field is set by hand to
        // the refresh action saveAdsConfig runs under.
        service.action = "com.free.ads.service.action.refresh_data";
        // Content that does not decode to a config is neither stored nor announced.
        service.saveAdsConfig("1", "not a config", "loadFromServer");
        assertTrue(events.isEmpty());
        // A Base64 JSON config with an empty ads list, which is enough to be accepted.
        String fetched = Base64.getEncoder().encodeToString(
                "{\"lastUpdated\":\"2026-12-15\",\"ads\":[]}".getBytes(StandardCharsets.UTF_8));
        service.saveAdsConfig("1", fetched, "loadFromServer");
        // The encoded text is stored exactly as received, not decoded or re-encoded.
        assertEquals(fetched, prefs.getString("key_ads_config_encode_6", ""));
        assertEquals("loadFromServer", prefs.getString("key_ad_load_from_source_6", ""));
        assertTrue(prefs.getBoolean("key_load_ads_from_network_6", false));
        // Exactly one completion event follows the valid save.
        assertEquals(1, events.size());
    }
}
