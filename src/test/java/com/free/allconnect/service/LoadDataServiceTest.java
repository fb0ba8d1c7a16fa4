/*
 * Exercises the data-loading service through its refresh-with-cache action in three cache states
 * kept in the "spUtils" preferences. The first state is a cache time of now, the second is a cache
 * time of now with an unusable stored response, and the third is a cache time an hour old. Each
 * test writes the preferences before it starts the service, so the service reads them when it
 * handles the action. The first test records, in one shared list, the order in which a service
 * listener and an EventBus subscriber hear about pinging, then checks which servers the
 * ServerManager singleton chose. The other two check that the service stops itself, or that it
 * marks the manager busy, runs in the foreground and records where its data came from.
 */
package com.free.allconnect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.PingFinishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.server.ServerManager;
import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest {
    @Rule
    public final HostRule host = new HostRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("spUtils", 0);
    /**
     * Filled in arrival order by the listener ("start", "finished") and by the EventBus subscriber
     * ("event"); the first test compares the whole sequence.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Only the first test registers this subscriber; the test waits for the entry it adds as the
     * sign that pinging is over.
     */
    @Subscribe
    public void onEvent(PingFinishedEvent event) {
        told.add("event");
    }

    /**
     * Builds an explicit intent for the service; every test sends the same refresh-with-cache
     * action and varies only the preferences written beforehand.
     */
    private static Intent start(Context context, String action) {
        return new Intent(context, LoadDataService.class).setAction(action);
    }

    @Test
    public void aFreshCachePingsEveryServerAndChoosesTheBestOnes() {
        // Stamping the cache time with the current time before the service starts is what puts it
        // on the fresh-cache path; the third test stamps it an hour back instead.
        prefs.edit().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis()).apply();
        EventBus.getDefault().register(this);
        // The listener is attached to the service instance before startService, so it is already
        // in place when pinging begins; onDataReady and onLoadStart stay empty because only the
        // ping order is checked.
        Host.service(LoadDataService.class).addListener(new LoadDataService.PingListener() {
            public void onPingStart() {
                told.add("start");
            }

            public void onPingFinished() {
                told.add("finished");
            }

            public void onDataReady() {
            }

            public void onLoadStart() {
            }
        });
        app.startService(start(app, "easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache"));
        // Waits up to 15000 ms for the EventBus entry; both listener calls come before it, as the
        // final assertion shows.
        Host.await(() -> told.contains("event"), 15000);

        List<ServerBean> servers = ServerManager.getInstance().getServerList();
        assertEquals(4, servers.size());
        ServerBean best = servers.get(0);
        // Every server needs a ping under 1000 ms and a nonzero timestamp. The loop also keeps the
        // lowest ping, so with pings of 40, 25, 60 and 30 ms, best ends as the 25 ms server.
        for (ServerBean server : servers) {
            assertTrue(server.getHost(), server.getPingTime() < 1000 && server.getPingTimestamp() > 0);
            best = server.getPingTime() < best.getPingTime() ? server : best;
        }
        // Compared by ping time rather than identity, so either of two servers tied on the lowest
        // ping passes.
        assertEquals(best.getPingTime(), ServerManager.getInstance().getCurrentServer().getPingTime());
        // The VIP choice is checked against a fixed host, not against the ping ranking.
        assertEquals("127.0.0.6", ServerManager.getInstance().getCurrentVipServer().getHost());
        assertEquals("[start, finished, event]", told.toString());
    }

    @Test
    public void anUnreadableCacheEndsTheService() {
        // A fresh cache time together with a stored response the service cannot use; the test
        // checks only that the service stops itself.
        prefs.edit().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis())
                .putString("pref_encode_server_response_key_6", "e30=").apply();
        app.startService(start(app, "easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache"));
        Host.settle();
        assertTrue(shadowOf(Host.service(LoadDataService.class)).isStoppedBySelf());
    }

    @Test
    public void anExpiredCacheLoadsFromTheNetworkAndFallsBackToTheLocalCopyAfterTenSeconds() {
        // A stamp 3600000 ms (one hour) old makes the cache count as expired, so the service loads
        // from the network.
        prefs.edit().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis() - 3600000L).apply();
        app.startService(start(app, "easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache"));
        Host.settle();
        assertTrue(ServerManager.getInstance().busy);
        Notification shown = shadowOf(Host.service(LoadDataService.class)).getLastForegroundNotification();
        // The foreground notification must open a component of the app's own package.
        assertEquals(app.getPackageName(), shadowOf(shown.contentIntent).getSavedIntent().getPackage());
        // load_source is still unset right after the start; it is written only once loading ends.
        assertEquals("", prefs.getString("load_source", ""));
        // Allows up to 15000 ms for the fallback to record its source.
        Host.await(() -> prefs.contains("load_source"), 15000);
        assertEquals("data_load_from_local", prefs.getString("load_source", ""));
        // A cost time of "-1" is stored alongside the local-copy source.
        assertEquals("-1", prefs.getString("load_cost_time", ""));
    }
}
