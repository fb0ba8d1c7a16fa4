/*
 * Exercises MainActivity's navigation, its return from the background, and its teardown. The first
 * test reads the home native ad, then turns ads off so every drawer item, options item and home
 * button starts its target directly, each read one at a time by opened. The second test shows that
 * a restart after stop goes through SplashActivity. The third disconnects each service before
 * destroy and checks that all three connections are still unbound.
 */
package com.free.secure.tunnel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.MenuItem;
import android.widget.TextView;

import com.free.base.appmanager.AppsManagerActivity;
import com.free.base.faq.FaqActivity;
import com.free.base.settings.AboutUsActivity;
import com.free.base.settings.SettingsActivity;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.iap.IapAccountActivity;
import com.free.secure.tunnel.iap.IapActivity;
import com.free.secure.tunnel.main.config.ServerListTabActivity;
import com.free.secure.tunnel.main.fragment.ConnectFragment;
import com.free.secure.tunnel.main.location.NewIpInfoActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.core.common.rate.dialog.RateTipsDialog;
import app.modules.tunnel.main.AppFlags;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * Reads and removes the next started intent. It returns null when none was started,
     * Intent.class when the intent has no component, and otherwise the target class. Each call
     * consumes one intent, so every click must be followed by exactly one call for the pairs to
     * line up.
     */
    private static Class<?> opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
    }

    /**
     * A target class that cannot be loaded fails the test rather than returning null, which keeps
     * it distinct from the case where nothing started.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachDrawerAndOptionsItemOpensItsTargetAndTheNativeAdShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One simulated second lets the home native ad load. Its title is the text the test ad
        // source gives this slot.
        Host.advance(1000);
        TextView adTitle = main.findViewById(R.id.main_native_ad).findViewById(R.id.ad_native_title);
        assertEquals("Headline admob-adv_nav-vpn_shouye2", adTitle.getText().toString());

        // With ads off, targets open directly instead of behind an ad. Clearing removes intents
        // started during setup.
        AppFlags.adsEnabled = false;
        shadowOf(main).clearNextStartedActivities();
        NavigationView nav = main.findViewById(R.id.main_nav_view);
        // items and targets are parallel arrays, so index i of one must match index i of the
        // other.
        int[] items = {R.id.nav_my_account, R.id.nav_faq, R.id.nav_about, R.id.nav_unblock_site, R.id.nav_settings};
        Class<?>[] targets = {IapAccountActivity.class, FaqActivity.class, AboutUsActivity.class, AppsManagerActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            MenuItem item = nav.getMenu().findItem(items[i]);
            main.onNavigationItemSelected(item);
            assertEquals(targets[i], opened(main));
        }
        // No billing is installed here, so upgrade shows the unavailable toast instead of starting
        // a page.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_upgrade));
        assertEquals(main.getString(R.string.billing_service_unavailable), ShadowToast.getTextOfLatestToast());
        // The rate dialog is added as a framework fragment, so it is looked up by its tag after
        // settling.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rate));
        Host.settle();
        assertTrue(main.getFragmentManager().findFragmentByTag(RateTipsDialog.TAG) != null);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_iap));
        assertEquals(IapActivity.class, opened(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_network_info));
        assertEquals(NewIpInfoActivity.class, opened(main));
        main.findViewById(R.id.main_home_select_country).performClick();
        assertEquals(ServerListTabActivity.class, opened(main));
        main.findViewById(R.id.main_iap_promotion).performClick();
        assertEquals(IapActivity.class, opened(main));
    }

    @Test
    public void theReturnFromTheBackgroundGoesThroughTheSplash() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup's starts are cleared so the only intent left comes from the restart.
        shadowOf(controller.get()).clearNextStartedActivities();
        controller.pause().stop().restart();
        Intent back = shadowOf(controller.get()).getNextStartedActivity();
        // The intent is resolved through the package manager to the activity it would open, so
        // this check holds whether or not it names a component.
        assertEquals(SplashActivity.class.getName(), controller.get().getPackageManager().resolveActivity(back, 0).activityInfo.name);
    }

    @Test
    public void closingTheScreenAfterItsServicesWentAwayStillEndsEachBinding() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ConnectFragment connect = (ConnectFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_connect_fragment);
        // Each connection is told its service went away before the activity is destroyed.
        main.mVpnStateServiceConnection.onServiceDisconnected(null);
        connect.serviceConnection.onServiceDisconnected(null);
        connect.loadDataServiceConnection.onServiceDisconnected(null);
        controller.pause().stop().destroy();
        // Robolectric records every unbind. All three connections must appear even though their
        // services had already disconnected.
        List<ServiceConnection> unbound = shadowOf(main.getApplication()).getUnboundServiceConnections();
        assertTrue(unbound.containsAll(Arrays.asList(main.mVpnStateServiceConnection, connect.serviceConnection, connect.loadDataServiceConnection)));
    }
}
