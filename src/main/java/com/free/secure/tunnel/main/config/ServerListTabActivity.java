/*
 * Hosts the server list screen: a toolbar above a ViewPager with a recommended tab
 * (ServerTabFragment) and an all-countries tab (CountryTabFragment). initViews sets up the
 * toolbar, reads the close-ad flag, builds the pager and registers with EventBus, and onDestroy
 * unregisters. The refresh menu item asks the visible tab's fragment to reload. A long press on
 * the toolbar makes it show load and ping statistics from PrefsHelper, which then refresh on each
 * PingFinishedEvent. Leaving through onFinishActivity may first show an interstitial ad and finish
 * once it is closed.
 */
package com.free.secure.tunnel.main.config;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;

import com.free.allconnect.base.BaseStateActivity;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.secure.tunnel.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.ads.cache.AdCacheManager;
import app.ads.loader.listener.AdInteractionListener;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.base.feature.ui.server.list.VpnStateCallback;
import app.base.feature.ui.server.list.fragment.CountryTabFragment;
import app.base.feature.ui.server.list.fragment.ServerTabFragment;
import app.server.ServerManager;
import app.util.log.Logger;
import app.widget.pager.tab.adapter.ServerPagerAdapter;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class ServerListTabActivity extends BaseStateActivity implements VpnStateCallback {

    public static final String KEY_EXTRA_SHOW_CLOSE_AD = "key_extra_show_close_ad";

    /**
     * Set by a toolbar long press and not cleared in this class, so the debug info keeps updating
     * until the activity is gone.
     */
    public boolean showDebugInfo;

    public Toolbar toolbar;

    /**
     * Taken from KEY_EXTRA_SHOW_CLOSE_AD; it decides whether onFinishActivity tries an ad before
     * finishing.
     */
    public boolean showCloseAd;

    public ViewPager viewPager;

    public SmartTabLayout viewPagerTab;

    public ServerPagerAdapter pagerItemAdapter;

    public ServerListTabActivity() {
        super(R.layout.activity_server_list);
    }

    /**
     * Tab order matters: index 0 is ServerTabFragment and index 1 is CountryTabFragment, and
     * onRefresh relies on this when it casts.
     */
    private void initFragments() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentPagerItems.Creator adapter = FragmentPagerItems.with(this);
        adapter.add(R.string.server_list_tab_recommend, ServerTabFragment.class);
        adapter.add(R.string.server_list_tab_alls, CountryTabFragment.class);
        FragmentPagerItems pages = adapter.create();
        pagerItemAdapter = new ServerPagerAdapter(fragmentManager, pages);
        viewPager = findViewById(R.id.vp_server_list);
        viewPager.setAdapter(pagerItemAdapter);
        viewPagerTab = findViewById(R.id.vp_server_tab);
        viewPagerTab.setViewPager(viewPager);

        // Once ServerManager reports its list as loaded, the screen opens on the all-countries tab
        // instead of the recommended one.
        if (ServerManager.getInstance().loaded) {
            viewPager.setCurrentItem(1);
        }
    }

    private void onRefresh() {
        // Depends on initFragments having set viewPager and pagerItemAdapter, so it only works
        // after initViews has run.
        int pos = viewPager.getCurrentItem();
        try {
            if (pos == 0) {
                ((ServerTabFragment) pagerItemAdapter.getItem(0)).refresh();
            } else {
                ((CountryTabFragment) pagerItemAdapter.getItem(1)).refresh();
            }
        } catch (Exception e) {
            // A failing cast or refresh is printed and ignored, and the list stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Launches this screen with the close-ad flag set, so leaving it may show an interstitial.
     */
    public static void startActivity(Activity activity) {
        Intent it = new Intent(activity, ServerListTabActivity.class);
        it.putExtra(KEY_EXTRA_SHOW_CLOSE_AD, true);
        activity.startActivity(it);
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onFinishActivity());
        // Returning false leaves the long press unconsumed.
        toolbar.setOnLongClickListener(view -> {
            showDebugInfo = true;

            updateDebugInfo();
            return false;
        });

        // Defaults to false when the activity is started without the extra.
        showCloseAd = getIntent().getBooleanExtra(KEY_EXTRA_SHOW_CLOSE_AD, false);
        initFragments();

        // Registered after the views exist, because onEvent writes to the toolbar; onDestroy
        // undoes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_server_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PingFinishedEvent event) {
        // Events that arrive before the long-press toggle are ignored.
        if (showDebugInfo) {
            updateDebugInfo();
        }
    }

    private void updateDebugInfo() {
        String source = PrefsHelper.getInstance().getString("load_source", "");
        // Read directly from the preferences object because the value is a long; -1 is the default
        // when no load time is stored.
        long loadTs = PrefsHelper.getInstance().prefs.getLong("load_time", -1L);
        String loadCost = PrefsHelper.getInstance().getString("load_cost_time", "");
        String pingCost = PrefsHelper.getInstance().getString("ping_cost_time", "");

        toolbar.setTitle(source);
        // The subtitle shows the load time as HH:mm:ss, followed by l: and p: labels with the
        // stored load and ping costs, e.g. 12:30:05 l:800 p:1500.
        toolbar.setSubtitle(TimeFormatter.format(loadTs, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)) +
                " l:" + loadCost + " p" + ":" + pingCost);
    }

    @Override
    public void onFinishActivity() {
        // With the flag unset, no ad is tried. Otherwise showAdWithCallback reports whether the
        // vpn_msg ad was shown, and if it was, finishing waits for onAdClosed.
        boolean showInterAd = showCloseAd ?
                AdCacheManager.getInstance().showAdWithCallback("vpn_msg",
                        new AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdClosed() {
                                ServerListTabActivity.this.finish();
                            }
                        }) : false;
        // Finishes at once when no ad is shown, so leaving the screen does not wait on an ad
        // callback.
        if (!showInterAd) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh: {
                onRefresh();
                break;
            }
        }
        // Every menu item is reported as handled, but only refresh triggers any work.
        return true;
    }

    @Override
    public void onVpnStateServiceConnected() {

    }

    @Override
    public void onStatusChanged() {
        // Status changes are only logged here; the screen does not otherwise react to them.
        Logger.info("connectionStatus = " + connectionStatus);
    }


}
