/*
 * Robolectric test that the ad debug toast appears only once the debug preference is on. It first
 * clicks the switch in DebugInfoActivity, preloads one ad place and expects no toast. It then
 * writes the preference directly, preloads another place and checks the toast's place, source and
 * format texts and its load-time row.
 */
package ads.debug.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.free.ads.R;
import com.free.allconnect.debug.DebugInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.cache.AdCacheManager;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class AdDebugToastTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * Reads the text of a TextView, found by id, inside the toast's custom view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoadedAdIsDescribedOnlyInDebugMode() {
        DebugInfoActivity debug = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        debug.findViewById(com.free.allconnect.R.id.enableAdsDebugSwitch).performClick();
        AdCacheManager.getInstance().preloadAd("vpn_conn");
        // Each preload is followed by Host.settle before any assertion, so the checks see what the
        // load produced.
        Host.settle();
        assertNull(ShadowToast.getLatestToast());

        // commit writes the value synchronously, so it is stored before the next preload starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0).edit().putBoolean("key_enable_ads_debug_mode", true).commit();
        AdCacheManager.getInstance().preloadAd("vpn_msg");
        Host.settle();
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals("Place: vpn_msg", text(view, R.id.ad_debug_ad_place_id));
        assertEquals("Source: admob", text(view, R.id.ad_debug_ad_source));
        assertEquals("Format: Admob Advance", text(view, R.id.ad_debug_ad_format));
        // The load-time row is checked only for being visible, not for its text.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_debug_ad_load_consume_time).getVisibility());
    }
}
