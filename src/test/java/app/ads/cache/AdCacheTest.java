/*
 * Tests the ad cache manager against its seeded placement config: preloading fills the cache for
 * each place, and the VIP flag, the global show switch and cache age each decide whether a cached
 * ad still counts. The sync loader tries a place's sources in order, skipping ones that fail or
 * have an unhandled format, and posts one success or failure event on the default EventBus.
 * Host.settle is called after each load and before the cache is checked, so every assertion sees
 * the finished load.
 */
package app.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * The same preferences file the manager reads; the tests write flags such as is_vip straight
     * into it to steer the manager.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0);
    /**
     * A singleton shared by every test here, so edits to its place beans (emptied ids, changed
     * formats) are what the loaders built from those beans see.
     */
    private final AdCacheManager ads = AdCacheManager.getInstance();
    /**
     * Holds each event as "loaded <place>" or "failed <place>", so one toString comparison checks
     * both the count and the kind.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Only receives events in tests that first register this instance on the default bus.
     */
    @Subscribe
    public void onEvent(LoadAdsSuccessEvent event) {
        events.add("loaded " + event.getAdPlaceId());
    }

    @Subscribe
    public void onEvent(LoadAdsFailedEvent event) {
        events.add("failed " + event.getAdPlaceId());
    }

    @Test
    public void theSeededConfigNamesThePlacesAndEachOneIsPreloaded() {
        assertEquals("fb-int-vpn_conn", ads.getAdPlaceBean("vpn_conn").getAdSources().get(0).getAdPlaceID());
        // A place missing from the config gives null rather than throwing.
        assertNull(ads.getAdPlaceBean("vpn_unknown"));
        ads.preloadVpnAds();
        Host.settle();
        // The five places preloadVpnAds is expected to fill; the place name is the assertion
        // message, so a failure names the missing one.
        for (String place : new String[]{"vpn_shouye2", "vpn_conn", "vpn_msg", "vpn_qidong", "vpn_close"}) {
            assertTrue(place, ads.hasCachedAd(place));
        }
    }

    @Test
    public void vipTheSwitchAndAnExpiredCacheKeepAnAdFromShowing() {
        ads.preloadAd("vpn_conn");
        Host.settle();
        assertTrue(ads.hasCachedAd("vpn_conn"));
        // commit writes synchronously, so the VIP flag already hides the ad that is still cached
        // on the next line.
        prefs.edit().putBoolean("is_vip", true).commit();
        assertFalse(ads.hasCachedAd("vpn_conn"));
        prefs.edit().putBoolean("is_vip", false).commit();
        // The show switch is static and outlives this test, so it is turned back on right after
        // the check.
        AdCacheManager.setShowAds(false);
        assertFalse(ads.showAdIfAvailable("vpn_conn"));
        AdCacheManager.setShowAds(true);

        AdObject cached = ads.getCachedAd("vpn_conn");
        // Moving the cache time back by the full expiry span makes the same object count as
        // expired without waiting.
        cached.cacheTime -= AdObject.EXPIRED_TIME;
        assertFalse(ads.hasCachedAd("vpn_conn"));
        ads.preloadAd("vpn_conn");
        // The expired object is dropped as soon as preloadAd is called, before the new load has
        // settled.
        assertFalse(ads.cachedAds.contains(cached));
        Host.settle();
        assertTrue(ads.hasCachedAd("vpn_conn"));
    }

    @Test
    public void aFailedSourceHandsOnToTheNextAndTheAdIsCachedAndAnnounced() {
        EventBus.getDefault().register(this);
        AdPlaceBean place = ads.getAdPlaceBean("vpn_conn");
        // An empty id makes the first source fail, so the ad that ends up cached must come from
        // the second source.
        place.getAdSources().get(0).adPlaceID = "";
        assertTrue(new SyncAdLoader(RuntimeEnvironment.getApplication(), place).startLoading() != null);
        // A second loader for the same place returns null while the first is still running, and
        // only one success event follows.
        assertNull(new SyncAdLoader(RuntimeEnvironment.getApplication(), place).startLoading());
        Host.settle();
        assertEquals("[loaded vpn_conn]", events.toString());
        assertEquals("admob-int-vpn_conn", ads.getCachedAd("vpn_conn").getAdSourcesBean().getAdPlaceID());
        // The place's loading flag is cleared after a successful load.
        assertFalse(ads.connectAdLoading);
    }

    @Test
    public void aSourceOfNoKnownKindIsPassedOverLikeAFailedOne() {
        EventBus.getDefault().register(this);
        AdPlaceBean place = ads.getAdPlaceBean("vpn_conn");
        // The loader has no branch for this format, so it falls through to the next source just as
        // it does after a failure.
        place.getAdSources().get(0).adFormatType = "banner";
        new SyncAdLoader(RuntimeEnvironment.getApplication(), place).startLoading();
        Host.settle();
        assertEquals("[loaded vpn_conn]", events.toString());
        assertEquals("admob-int-vpn_conn", ads.getCachedAd("vpn_conn").getAdSourcesBean().getAdPlaceID());
    }

    @Test
    public void whenEverySourceFailsTheFailureIsAnnouncedAndThePlaceFreed() {
        EventBus.getDefault().register(this);
        AdPlaceBean place = ads.getAdPlaceBean("vpn_msg");
        // Both sources of vpn_msg are emptied, so no source can succeed.
        place.getAdSources().get(0).adPlaceID = "";
        place.getAdSources().get(1).adPlaceID = "";
        new SyncAdLoader(RuntimeEnvironment.getApplication(), place).startLoading();
        Host.settle();
        assertEquals("[failed vpn_msg]", events.toString());
        assertNull(ads.getCachedAd("vpn_msg"));
        // The loading flag is cleared after a failure too, so a later preload of vpn_msg can run.
        assertFalse(ads.vpnMsgAdLoading);
    }
}
