/*
 * Covers the share and rate entries of the navigation menu and the rule that decides whether the
 * rate prompt may appear. Share is tried twice: first with no app that can take a plain-text send,
 * which must end in a failure toast, then after registering an activity for ACTION_SEND so the
 * sent intent can be captured. Rating goes through RateTipsDialog. Its results land in the
 * "spUtils" shared preferences, which both tests also read and write directly.
 */
package com.free.secure.tunnel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Menu;
import android.widget.RatingBar;

import com.free.secure.tunnel.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.core.common.rate.dialog.RateTipsDialog;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class ShareRateTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * Opens the same preferences file the app writes, in private mode (0), so the test can read
     * flags and seed the mask state.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0);

    @Test
    public void shareSendsTheStoreLinkAndAGoodRatingIsMarkedAndOpensTheStore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        // With no matching activity, share must not start anything and must report the failure as
        // a toast.
        assertEquals("Operation failed.", ShadowToast.getTextOfLatestToast());

        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        // The package and class names only need to be unique. The DEFAULT category and the
        // text/plain type are what an implicit ACTION_SEND for text needs in order to resolve to
        // this activity.
        ComponentName sharer = new ComponentName("com.example.chat", "com.example.chat.Share");
        packages.addActivityIfNotPresent(sharer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        packages.addIntentFilterForActivity(sharer, send);
        main.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.free.secure.tunnel", shared.getStringExtra(Intent.EXTRA_TEXT));

        main.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        Host.settle();
        // RateTipsDialog is a framework DialogFragment, so it is found through getFragmentManager
        // by its tag, and getDialog returns the AlertDialog it built.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag(RateTipsDialog.TAG)).getDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        // Five stars followed by the positive button counts as a good rating. Both rating flags
        // must be set, and the store must be opened by its market URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(prefs.getBoolean("has_rate_good_key", false));
        assertTrue(prefs.getBoolean("has_rate_flag_com.free.secure.tunnel", false));
        assertEquals(Uri.parse("market://details?id=com.free.secure.tunnel"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void theRatePromptWaitsOutTheMaskAndStopsOnceRatedGood() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mask start time is written in seconds here, not in milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // A mask that starts now blocks the prompt.
        prefs.edit().putBoolean("is_mask_key", true).putLong("mask_start_times_key", now).commit();
        assertFalse(main.checkCanShowRate());
        // With the start moved 20 seconds back the prompt is allowed, and checkCanShowRate clears
        // is_mask_key on the way.
        prefs.edit().putLong("mask_start_times_key", now - 20).commit();
        assertTrue(main.checkCanShowRate());
        assertFalse(prefs.getBoolean("is_mask_key", true));
        // Once a good rating is recorded, the prompt stays off even though the mask has been
        // cleared.
        prefs.edit().putBoolean("has_rate_good_key", true).commit();
        assertFalse(main.checkCanShowRate());
    }
}
