/*
 * Tests the house content ads: the full-screen content ad, the family product list and the
 * Facebook full-screen native ad. Products are built locally with asset URIs for their images, so
 * nothing is fetched from the network. Every click that opens something is checked through the
 * next intent Robolectric recorded as started.
 */
package com.free.ads.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.ads.R;
import com.free.ads.activity.FamilyProductActivity;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.facebook.FbNativeIntAd;
import com.free.base.exit.ExitingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

import app.ads.cache.AdCacheManager;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class ContentAdsTest {
    @Rule
    public final HostRule host = new HostRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The images point to bundled assets so image loading works offline, and the description is
     * built from the title.
     */
    private static ContentAdsBean product(String title, String packageName) {
        ContentAdsBean bean = new ContentAdsBean();
        bean.setTitle(title);
        bean.setDesc(title + " does more");
        bean.setIcon("file:///android_asset/flags/US.png");
        bean.setBigImage("file:///android_asset/flags/DE.png");
        bean.setPackageName(packageName);
        return bean;
    }

    /**
     * Each call takes one recorded intent off the queue, so calls must follow the order in which
     * clicks start activities.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theContentAdShowsItsAppAndOpensItsStorePageOrClosesToTheExitScreen() {
        ContentIntAd.show(app, product("Next", "com.example.next"), 0, false);
        ContentIntAd ad = Robolectric.buildActivity(ContentIntAd.class, nextStarted()).setup().get();
        assertEquals("Next", ((TextView) ad.findViewById(R.id.ad_native_title)).getText().toString());
        ImageView media = ad.findViewById(R.id.ad_native_media_view);
        // The media image loads asynchronously, so the test polls for up to 10000 ms until a
        // drawable is set.
        Host.await(() -> media.getDrawable() != null, 10000);

        ad.findViewById(R.id.ad_native_layout).performClick();
        // A click on the ad body opens the market details page for the product's package.
        assertEquals(Uri.parse("market://details?id=com.example.next"), nextStarted().getData());
        ad.findViewById(R.id.ad_native_close).performClick();
        // Closing the ad opens the exit screen and finishes the ad activity.
        assertEquals(ExitingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theFamilyListLeavesOutThisAppLaunchesAnInstalledOneAndSendsTheRestToTheStore() {
        // Registers a fake installed package with a MAIN/LAUNCHER activity, so a launch intent for
        // that package resolves to the launcher component.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        packages.installPackage(installed);
        ComponentName launcher = new ComponentName("com.example.installed", "com.example.installed.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);

        FamilyAdsConfig config = new FamilyAdsConfig();
        // The list holds this app's own package, an installed app and an app that is not
        // installed.
        config.setFamilyList(new ArrayList<>(Arrays.asList(product("Self", app.getPackageName()),
                product("Installed", "com.example.installed"), product("Next", "com.example.next"))));
        AdCacheManager.getInstance().setFamilyAdsConfig(config);

        FamilyProductActivity family = Robolectric.buildActivity(FamilyProductActivity.class).setup().get();
        // With the app's own entry dropped, the installed app fills the primary slot and its
        // button reads as "use" rather than install.
        assertEquals("Installed", ((TextView) family.findViewById(R.id.tv_primary_title)).getText().toString());
        assertEquals(family.getString(R.string.call_to_action_text_use),
                ((TextView) family.findViewById(R.id.primary_call_to_action)).getText().toString());
        family.findViewById(R.id.primary_call_to_action).performClick();
        // For an installed app the primary button launches it directly instead of opening the
        // store.
        assertEquals(launcher, nextStarted().getComponent());

        RecyclerView list = family.findViewById(R.id.recycler_view);
        Host.settle();
        // Only one row remains: the app's own entry is left out and the primary product is not
        // repeated.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Next", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        row.findViewById(R.id.call_to_action).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.next"), nextStarted().getData());

        // Once the only entry left is the app itself, the family screen finishes as soon as it
        // starts.
        config.setFamilyList(new ArrayList<>(Arrays.asList(product("Self", app.getPackageName()))));
        assertTrue(Robolectric.buildActivity(FamilyProductActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theFacebookFullScreenAdShowsTheCachedAdAndItsToolbarCloses() {
        // The Facebook full-screen ad reads the cached vpn_close ad, so it is preloaded and
        // settled first.
        AdCacheManager.getInstance().preloadAd("vpn_close");
        Host.settle();
        // The ad is chosen by the source id of the cached ad, not by the place name.
        FbNativeIntAd.show(app, "fb-nav-vpn_close");
        FbNativeIntAd ad = Robolectric.buildActivity(FbNativeIntAd.class, nextStarted()).setup().get();
        assertEquals("Secure Tunnel", ((TextView) ad.findViewById(R.id.ad_native_toolbar_title)).getText().toString());
        assertEquals("Advertiser fb-nav-vpn_close", ((TextView) ad.findViewById(R.id.ad_native_title)).getText().toString());
        ad.findViewById(R.id.ad_native_toolbar_back).performClick();
        assertTrue(ad.isFinishing());
    }
}
