/*
 * Walks the server list screen end to end. It covers the server and country tabs, expanding a
 * country, the toolbar long-press and refresh action, picking a server, and MainActivity's
 * reaction when that pick comes back as a result. The servers from Servers.load feed both tabs.
 * The pick is checked through ServerManager's current server, which MainActivity then acts on.
 */
package com.free.secure.tunnel.main.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.LoadDataService;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import app.base.feature.ui.server.list.fragment.CountryTabFragment;
import app.base.feature.ui.server.list.fragment.ServerTabFragment;
import app.server.ServerManager;
import support.Host;
import support.HostRule;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void tabsListTheServersACountryExpandsAndAChoiceReturnsOkAndReconnects() {
        Servers.load();
        ActivityController<ServerListTabActivity> controller = Robolectric.buildActivity(ServerListTabActivity.class).setup();
        ServerListTabActivity list = controller.get();
        Host.settle();
        ServerTabFragment servers = (ServerTabFragment) list.pagerItemAdapter.getPage(0);
        // The server tab lists the four loaded servers.
        assertEquals(4, servers.adapter.getItemCount());

        // Switching to page 1 and settling lets the country tab lay out its rows before they are
        // read or clicked.
        list.viewPager.setCurrentItem(1);
        Host.settle();
        CountryTabFragment countries = (CountryTabFragment) list.pagerItemAdapter.getPage(1);
        assertEquals(3, countries.adapter.getItemCount());
        RecyclerView countryRows = (RecyclerView) countries.getView();
        // Clicking the first country row expands it, and the count rising from 3 to 5 shows its
        // two servers inserted beneath it.
        countryRows.getChildAt(0).performClick();
        Host.settle();
        assertEquals(5, countries.adapter.getItemCount());

        // A long-press puts the data source into the toolbar title.
        list.toolbar.performLongClick();
        assertEquals("data_load_from_local", list.toolbar.getTitle().toString());
        // The refresh item must start LoadDataService with the non-cached refresh action.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        Host.settle();
        assertTrue(Host.startedActions(LoadDataService.class).contains("easyvpn.free.vpn.unblock.proxy.action.refresh_data"));

        // The whole adapter is scanned by host rather than by position, so row order does not
        // matter.
        for (Object item : servers.adapter.getData()) {
            if (((ServerBean) item).getHost().equals("127.0.0.4")) {
                servers.onServerSelected((ServerBean) item);
            }
        }
        // Choosing a server returns RESULT_OK, finishes the list and makes that server current.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
        assertEquals("127.0.0.4", ServerManager.getInstance().getCurrentServer().getHost());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // The result is fed to MainActivity by hand with the request code it handles. It must
        // first send the stop action to AllConnectService, and after 500 ms it must start an
        // activity for result.
        main.onActivityResult(2017, Activity.RESULT_OK, new Intent());
        Host.settle();
        assertEquals("com.free.allconnect.ACTION_STOP", Host.startedActions(AllConnectService.class).get(0));
        Host.advance(500);
        assertTrue(shadowOf(main).getNextStartedActivityForResult() != null);
    }
}
