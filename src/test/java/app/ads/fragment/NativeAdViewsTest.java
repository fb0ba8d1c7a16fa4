/*
 * Renders cached native ads into app screens and standalone views, checking the small and big
 * layouts, the two exit views, the skip countdown of the full-screen ad and the style-4 rotation.
 * The stub sources put their own id into the headline or advertiser text, so each assertion also
 * shows which source filled the view. Host.advance moves virtual time forward so timed loads and
 * the countdown run without real waiting.
 */
package app.ads.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.mix.NativeIntAd;
import com.free.secure.tunnel.main.MainActivity;
import com.free.secure.tunnel.main.location.NewIpInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.free.ads.fragment.ExitNativeAdView;
import com.free.ads.fragment.ExitNativeNoLoadAdView;
import ads.splash.ui.AdViewBinder;
import app.ads.cache.AdCacheManager;
import app.ads.loader.listener.AdInteractionListener;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * Reads the text of a TextView found by id under root; a missing or non-text view throws
     * instead of returning.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theSmallStyleLeavesOutTheMediaThatTheBigStyleShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One virtual second lets the main screen load and bind its native ad.
        Host.advance(1000);
        View small = main.findViewById(com.free.secure.tunnel.R.id.main_native_ad);
        assertEquals("Headline admob-adv_nav-vpn_shouye2", text(small, R.id.ad_native_title));
        // The small style leaves out the media view entirely rather than hiding it.
        assertNull(small.findViewById(R.id.ad_native_media_view));

        NewIpInfoActivity info = Robolectric.buildActivity(NewIpInfoActivity.class).setup().get();
        Host.advance(1000);
        View big = info.findViewById(com.free.secure.tunnel.R.id.layout_native_ad);
        assertEquals("Headline admob-adv_nav-vpn_shouye2", text(big, R.id.ad_native_title));
        assertNotNull(big.findViewById(R.id.ad_native_media_view));
    }

    @Test
    public void theExitViewsShowTheCloseAdOneFromTheCacheTheOtherByLoading() {
        // A bare Activity hosts the exit views, so they are checked without any app screen around
        // them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        Host.settle();
        ExitNativeAdView loading = new ExitNativeAdView(activity);
        root.addView(loading);
        // Adding the loading exit view starts a load right away; settling afterwards lets it
        // finish and bind.
        assertTrue(loading.loading);
        Host.settle();
        assertEquals("Advertiser fb-nav-vpn_close", text(loading, R.id.ad_native_title));

        // The no-load variant only reads the cache, so vpn_close must be preloaded before it is
        // attached.
        AdCacheManager.getInstance().preloadAd("vpn_close");
        Host.settle();
        ExitNativeNoLoadAdView cached = new ExitNativeNoLoadAdView(activity);
        root.addView(cached);
        assertEquals("Advertiser fb-nav-vpn_close", text(cached, R.id.ad_native_title));
    }

    @Test
    public void theSkipButtonCountsDownAndThenClosesTheAd() {
        AdCacheManager ads = AdCacheManager.getInstance();
        // Style 1 on the place makes showing the ad start the full-screen NativeIntAd activity,
        // which the test builds from the recorded intent.
        ads.getAdPlaceBean("vpn_msg").setAdStyle(1);
        ads.preloadAd("vpn_msg");
        Host.settle();
        List<String> closed = new ArrayList<>();
        ads.showAdWithCallback("vpn_msg", new AdInteractionListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                closed.add("vpn_msg");
            }
        });
        NativeIntAd ad = Robolectric.buildActivity(NativeIntAd.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView skip = ad.findViewById(R.id.ad_native_skip);
        Host.advance(1000);
        // After 1000 ms the label reads "Skip in 2"; after another 2500 ms, 3500 ms in all, it
        // reads "Skip".
        assertEquals("Skip in 2", skip.getText().toString());
        skip.performClick();
        // A click during the countdown does nothing and the close callback is not called.
        assertTrue(closed.isEmpty());
        Host.advance(2500);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertTrue(ad.isFinishing());
        // The click after the countdown finishes the activity and calls onAdClosed exactly once.
        assertEquals("[vpn_msg]", closed.toString());
    }

    @Test
    public void styleFourRotatesByTheShowsCountedForTheAdsSource() {
        AdCacheManager ads = AdCacheManager.getInstance();
        ads.preloadAd("vpn_msg");
        Host.settle();
        AdObject ad = ads.getCachedAd("vpn_msg");
        ad.onBaseAdShow();
        ad.setAdStyle(4);
        // Style 4 is not kept as it is: after one recorded show it resolves to style 2.
        assertEquals(2, ad.adStyle);
    }

    @Test
    public void anAdWhosePlaceLeftTheConfigCanBeSkippedAtOnce() {
        AdCacheManager ads = AdCacheManager.getInstance();
        AdPlaceBean place = ads.getAdPlaceBean("vpn_msg");
        place.setAdStyle(1);
        ads.preloadAd("vpn_msg");
        Host.settle();
        AdObject ad = ads.getCachedAd("vpn_msg");
        // Removing the place bean from the live config leaves the already cached ad with no place
        // entry to look up.
        ads.getAdsConfig().getAds().remove(place);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> closed = new ArrayList<>();
        // renderAd returns true when it has bound the ad; the lambda is the close callback the
        // skip button calls.
        assertTrue(AdViewBinder.renderAd(ad, container, 0, v -> closed.add("vpn_msg")));
        Host.settle();
        TextView skip = container.findViewById(R.id.ad_native_skip);
        // With no place in the config there is no countdown, and the button reads "Skip" at once.
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertEquals("[vpn_msg]", closed.toString());
    }
}
