/*
 * Checks how the server code chooses connection modes and the user's country from shared
 * preferences, and when unblocking is needed. Each test writes preference keys directly and reads
 * the result back through ServerManager or AppConfig, so the order of writes sets which source
 * wins.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.core.AppConfig;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
    @Rule
    public final HostRule host = new HostRule();

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0);

    @Test
    public void theModesComeFromTheBundledConfigAndAnUnlistedCountryTakesTheGeneralOnes() {
        ServerManager servers = ServerManager.getInstance();
        assertEquals(Arrays.asList("OPEN", "UDP", "TCP", "IKEv2"), servers.getHostsForMode("US"));
        // A country without its own entry in the bundled config gets the general list.
        assertEquals(Arrays.asList("OPEN", "IKEv2"), servers.getHostsForMode("FR"));
        prefs.edit().putString("key_user_country", "US").commit();
        // With no country passed in, the stored user country picks the list, here the US one.
        assertEquals(Arrays.asList("OPEN", "UDP", "TCP", "IKEv2"), servers.getHostsForCountry());
    }

    @Test
    public void theCountryIsTheTestCodeThenIpInfoThenIpApiThenTheStoredOne() {
        prefs.edit().putString("key_user_country", "DE").commit();
        // Each later write is to a source ranked higher, so the result changes every time: stored
        // DE, then ip-api JP, then ipinfo FR, then the test code GB.
        assertEquals("DE", AppConfig.getCountry());
        prefs.edit().putString("pref_last_ip_api_key_3", "{\"countryCode\":\"JP\"}").commit();
        assertEquals("JP", AppConfig.getCountry());
        prefs.edit().putString("pref_last_ip_info_key_3", "{\"country\":\"FR\"}").commit();
        assertEquals("FR", AppConfig.getCountry());
        prefs.edit().putString("key_user_country_test", "GB").commit();
        assertEquals("GB", AppConfig.getCountry());
    }

    @Test
    public void anyChineseSourceNeedsUnblockingUnlessTheBanIsLifted() {
        ServerManager servers = ServerManager.getInstance();
        prefs.edit().putString("pref_last_ip_info_key_3", "{\"country\":\"US\"}").commit();
        assertFalse(servers.isUnblockNeeded());
        // ipinfo still says US, yet one CN answer from ip-api is enough to require unblocking.
        prefs.edit().putString("pref_last_ip_api_key_3", "{\"countryCode\":\"CN\"}").commit();
        assertTrue(servers.isUnblockNeeded());
        prefs.edit().putBoolean("key_unblock_ban", true).commit();
        // The ban flag turns the CN result off again.
        assertFalse(servers.isUnblockNeeded());
    }
}
