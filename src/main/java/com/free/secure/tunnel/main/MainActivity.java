/*
 * Runs the home screen: a navigation drawer, a toolbar with a VIP icon and an IP-info icon, a
 * country selector, a promotion view and a native ad slot, all wired in initViews after the base
 * constructor inflates the layout. Connection-state changes from the base class reach
 * onStatusChanged, which compares them with lastConnectStatus and sets showIapRecom on a
 * CONNECTING to CONNECTED transition; the next onResume uses that flag to offer a discount dialog
 * once. Opening the server list or the IP-info screen first tries the "vpn_msg" interstitial and
 * opens the screen either from the ad's close callback or at once when no ad is shown. startFrom
 * is written in onNewIntent and read, then cleared, in onStart, and every activity result is
 * forwarded to the connect fragment.
 */
package com.free.secure.tunnel.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.free.allconnect.event.TicketsHasUpdateEvent;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.base.appmanager.AppsManagerActivity;
import com.free.base.event.ReportEvent;
import com.free.base.faq.FaqActivity;
import com.free.base.helper.util.Utils;
import com.free.base.settings.AboutUsActivity;
import com.free.base.settings.SettingsActivity;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.iap.IapAccountActivity;
import com.free.secure.tunnel.iap.IapActivity;
import com.free.secure.tunnel.iap.IapBaseActivity;
import com.free.secure.tunnel.iap.IapDiscountDialog;
import com.free.secure.tunnel.iap.IapPromotionView;
import com.free.secure.tunnel.main.config.ServerListTabActivity;
import com.free.secure.tunnel.main.fragment.ConnectFragment;
import com.free.secure.tunnel.main.location.NewIpInfoActivity;
import com.free.secure.tunnel.view.HomeSelectCountryView;
import com.google.android.material.navigation.NavigationView;

import app.ads.cache.AdCacheManager;
import app.ads.fragment.NativeAdFragment;
import app.ads.loader.listener.AdInteractionListener;
import app.core.AppConfig;
import app.core.BaseApp;
import app.core.common.utils.ToastUtils;
import lib.app.core.billing.AppIntents;
import app.server.ServerManager;
import app.modules.tunnel.main.AppFlags;
import app.modules.tunnel.main.init.AppInitializer;
import app.modules.tunnel.main.ui.state.MainStateListener;
import app.util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends IapBaseActivity implements NavigationView.OnNavigationItemSelectedListener, MainStateListener, ConnectFragment.OnConnectFragmentActionListener {
    /**
     * Intent extra key read in onNewIntent; its value is held in startFrom until the next onStart.
     */
    public static final String KEY_START_FROM = "key_start_from";
    /**
     * When startFrom equals this value, onStart skips its background check, so a return from a
     * closed ad does not start actionViewIntent.
     */
    public static final String KEY_START_FROM_ADS_CLOSE = "key_start_from_ads_close";

    /**
     * Set by onNewIntent and reset to null on every onStart, so it affects only the first onStart
     * after a new intent.
     */
    public String startFrom;
    public HomeSelectCountryView homeSelectCountryView;
    public IapPromotionView iapPromotionView;

    /**
     * Bound to the looper of the thread that constructs the activity; all its pending callbacks
     * and messages are removed in onDestroy.
     */
    public Handler handler = new Handler();
    public IapDiscountDialog iapDiscountDialog;
    /**
     * Set by onStatusChanged on a CONNECTING to CONNECTED transition, and cleared on CONNECTED to
     * DISABLED or when onResume takes the discount-dialog path.
     */
    public boolean showIapRecom;
    /**
     * Previous connection state, compared with the current one in onStatusChanged to detect
     * transitions; null until the first status change.
     */
    public AllStateService.ConnectState lastConnectStatus;

    /**
     * Adds a NativeAdFragment for the "vpn_shouye2" place into the main_native_ad container; any
     * exception from the transaction is printed and swallowed so view setup still finishes.
     */
    private void showNativeAds() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_native_ad, NativeAdFragment.newInstance("vpn_shouye2", 12), null);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.open_drawer_desc, R.string.close_drawer_desc);
        drawer.setDrawerListener(toggle);
        // Sync the drawer indicator with the drawer's current open state
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.main_nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        homeSelectCountryView = findViewById(R.id.main_home_select_country);

        // The server list opens only when the connection is settled (CONNECTED or DISABLED); in
        // any other state, such as CONNECTING, an error message is shown instead.
        homeSelectCountryView.setOnClickListener(v -> {
            if (connectionStatus == AllStateService.ConnectState.CONNECTED
                    || connectionStatus == AllStateService.ConnectState.DISABLED) {
                startServerListActivity();
            } else {
                showError(R.string.bad_connection_wait_and_try_again);
            }
        });

        Menu menu = navigationView.getMenu();
        // The rate entry is removed from the drawer menu whenever the server manager reports that
        // unblocking is needed.
        if (ServerManager.getInstance().isUnblockNeeded()) {
            menu.removeItem(R.id.nav_rate);
        }

        iapPromotionView = findViewById(R.id.main_iap_promotion);
        showNativeAds();
    }

    public MainActivity() {
        super(R.layout.activity_main);
    }

    public void prepareVPNConnect() {
    }

    @Override
    public void onVpnStateServiceConnected() {

    }

    @Override
    public void onStart() {
        // Unless the activity came back from a closed ad, an onStart while the app is not in the
        // foreground starts actionViewIntent.
        if (!TextUtils.equals(startFrom, KEY_START_FROM_ADS_CLOSE)) {
            boolean isAppForeground = BaseApp.isInForeground();
            Logger.log(MainActivity.class.getSimpleName() + " onStart isAppForeground = " + isAppForeground);
            if (!isAppForeground) {
                startActivity(actionViewIntent);
            }
        }
        // Cleared before super.onStart so the ads-close marker applies to a single start only.
        startFrom = null;

        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.printer.log("onDestroy...");
        // Passing null removes every pending callback and message, so nothing posted to handler
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // When the server manager holds a locked server, the connection service is stopped and
        // reset as the activity goes away.
        if (ServerManager.getInstance().serverLocked) {
            AllConnectService.stopAndReset(Utils.getContext());
        }
        // A dialog still showing is dismissed so it is not left attached to the destroyed
        // activity.
        if (iapDiscountDialog != null && iapDiscountDialog.isShowing()) {
            iapDiscountDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        // Back closes an open drawer first; default back handling runs only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The VIP item shows the normal badge when AppIntents.isNotSpend() is true and the VIP
        // badge otherwise; if findItem finds no item, the resulting exception is printed and
        // ignored.
        try {
            MenuItem iapItem = menu.findItem(R.id.action_iap);
            if (AppIntents.isNotSpend()) {
                iapItem.setIcon(R.drawable.vip_btn_normal);
            } else {
                iapItem.setIcon(R.drawable.vip_btn_vip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            MenuItem menuItem = menu.findItem(R.id.action_network_info);
            // The IP-info icon mirrors whether the server manager reports a connection;
            // invalidateOptionsMenu in updateVipStatus and onShowRateDialog re-runs this method to
            // refresh both icons.
            if (ServerManager.getInstance().isConnected()) {
                menuItem.setIcon(R.drawable.ic_menu_ip_info_connected);
            } else {
                menuItem.setIcon(R.drawable.ic_menu_ip_info_un_connected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_iap) {
            IapActivity.startActivity(this, "billing_iap_page_enter_from_home");
        } else if (id == R.id.action_network_info) {
            startIpInfoActivity();
        }
        // The superclass result is returned even for the two handled items, rather than true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * With ads enabled, tries the "vpn_msg" ad and opens the IP-info screen from onAdClosed with
     * showCloseAd false; if the ad is not shown, or ads are disabled, the screen opens at once
     * with showCloseAd true.
     */
    private void startIpInfoActivity() {
        boolean adsEnabled = AppFlags.adsEnabled;
        if (adsEnabled) {
            AdCacheManager adCacheManager = AdCacheManager.getInstance();
            boolean showSuccess = adCacheManager.showAdWithCallback("vpn_msg", new AdInteractionListener() {

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {
                    doStartIpInfoActivity(false);
                }
            });
            if (!showSuccess) {
                doStartIpInfoActivity(true);
            }
        } else {
            doStartIpInfoActivity(true);
        }
    }

    /**
     * showCloseAd is passed unchanged to NewIpInfoActivity and is false only after an interstitial
     * was actually shown and closed.
     */
    private void doStartIpInfoActivity(boolean showCloseAd) {
        NewIpInfoActivity.startActivity(this, showCloseAd);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_upgrade:
                // The purchase screen opens only when the in-app billing service is available;
                // otherwise a short toast is shown.
                if (BillingProcessor.isIabServiceAvailable(this)) {
                    IapActivity.startActivity(this, "billing_iap_page_enter_from_menu");
                } else {
                    ToastUtils.showToast(R.string.billing_service_unavailable, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.nav_my_account:
                // 显示我的账户页面
                IapAccountActivity.startAccountActivity(this);
                break;
            case R.id.nav_share:
                // 分享
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the store listing address built from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                // resolveActivity checks that some app accepts plain-text ACTION_SEND; without a
                // match startActivity would throw ActivityNotFoundException, so a toast is shown
                // instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Operation failed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_faq:
                // 常见问题
                FaqActivity.startActivity(this);
                break;
            case R.id.nav_about:
                AboutUsActivity.startActivity(this);
                break;
            case R.id.nav_rate:
                showRateTipsDialog(true);
                break;
            case R.id.nav_unblock_site:
                // Started for a result; onActivityResult hands the outcome, with request code
                // 4000, to the connect fragment.
                startActivityForResult(new Intent(this, AppsManagerActivity.class), 4000);
                break;
            case R.id.nav_settings:
                // 设置
                SettingsActivity.startActivity(this);
                break;
            default:
                break;
        }

        // Every selection, matched or not, closes the drawer and returns true so the item is shown
        // as selected.
        DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume");
        updateVipStatus();

        if (iapPromotionView != null) {
            iapPromotionView.refresh();
        }

        // The dialog is considered only after a recorded connect transition and once
        // checkIfConnectedForWhile(false) returns true; it is then offered only when
        // AppIntents.isNotSpend() is false.
        if (showIapRecom && checkIfConnectedForWhile(false)) {
            if (!AppIntents.isNotSpend()) {

                // The flag is cleared before showing, so the dialog is offered at most once per
                // connect transition even if showing fails.
                showIapRecom = false;

                // If an earlier dialog is still up, onResume returns here and also skips the ad
                // preloading at its end.
                if (iapDiscountDialog != null && iapDiscountDialog.isShowing()) {
                    return;
                }

                try {
                    // Without yearly SKU details there is no price text, so no dialog is shown and
                    // the flag stays cleared.
                    if (yearSkuDetails != null) {
                        iapDiscountDialog = IapDiscountDialog.showDialog(MainActivity.this,
                                "type_recom_tips", yearSkuDetails.priceText);
                        iapDiscountDialog.setDiscountDialogListener(new IapDiscountDialog.DiscountDialogListener() {
                            @Override
                            public void onConfirmClick() {
                                IapActivity.startActivity(MainActivity.this,
                                        "billing_iap_page_enter_from_home", "extra_start_trial_now");
                            }

                            @Override
                            public void onExtraClick() {
                                IapActivity.startActivity(MainActivity.this,
                                        "billing_iap_page_enter_from_home", "extra_get_premium_now");
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A connected VPN preloads through preloadVpnAds; otherwise the preloadVpnAdsExceptClose
        // variant is used.
        if (isVpnConnected()) {
            AdCacheManager.getInstance().preloadVpnAds();
        } else {
            AdCacheManager.getInstance().preloadVpnAdsExceptClose();
        }
    }

    @Override
    public void beforeRestorePurchase() {
    }

    @Override
    public void afterRestorePurchase() {
        updateVipStatus();
    }

    @Override
    public void updateSubsSkuDetailsViews() {
    }

    /**
     * invalidateOptionsMenu re-runs onPrepareOptionsMenu to refresh the VIP and network icons and
     * is skipped while not resumed; the promotion view refreshes either way.
     */
    private void updateVipStatus() {
        if (isResumed) {
            invalidateOptionsMenu();
        }

        if (iapPromotionView != null) {
            iapPromotionView.refresh();
        }
    }

    @Override
    public void onBillingInitializedSuccess() {
        // Purchases are restored as soon as billing initialises successfully.
        restorePurchase(true);
    }

    @Override
    public void onPurchasedSuccess(String skuDetails) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getStringExtra yields null when the intent carries no such extra, which onStart treats
        // like any origin other than an ad close.
        startFrom = intent.getStringExtra(KEY_START_FROM);
        Logger.log("MainActivity onNewIntent startFrom = " + startFrom);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TicketsHasUpdateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportEvent event) {
    }

    @Override
    public void onCloseSubSuccessDialog() {

    }

    public void showDisConnectDialog() {

    }

    @Override
    public void onShowRateDialog() {
        // Shows the rate prompt, refreshes the menu icons and marks the app as rated in AppConfig.
        showRateTipsDialog(true);
        invalidateOptionsMenu();
        AppConfig.getInstance().markRated();
    }

    @Override
    public void onStatusChanged() {
        updateVipStatus();
        Logger.log("MainActivity connectionStatus = " + connectionStatus);

        // Example: CONNECTING then CONNECTED sets showIapRecom; CONNECTED then DISABLED clears it;
        // any other pair, such as CONNECTED then CONNECTED, leaves it unchanged.
        AllStateService.ConnectState connectState = connectionStatus;
        if (lastConnectStatus == AllStateService.ConnectState.CONNECTING
                && connectState == AllStateService.ConnectState.CONNECTED) {
            Logger.log("enter VPN connected state...");
            showIapRecom = true;
        } else if (lastConnectStatus == AllStateService.ConnectState.CONNECTED
                && connectionStatus == AllStateService.ConnectState.DISABLED) {
            Logger.log("exit VPN connected... vpnConnectSeconds = " + ServerManager.getInstance().getDuration());
            showIapRecom = false;
        }

        // Recorded on every call, so each transition is judged against the immediately preceding
        // state.
        lastConnectStatus = connectionStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; the @Subscribe handlers receive their events on
        // the main thread.
        EventBus.getDefault().register(this);

        // The same initializer also runs in SplashActivity.onCreate.
        AppInitializer.init();
    }

    /**
     * Adds FLAG_ACTIVITY_BROUGHT_TO_FRONT and no start-from extra, so a delivered onNewIntent sets
     * startFrom to null.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Like the overload above but tags the intent with startFrom; KEY_START_FROM_ADS_CLOSE
     * suppresses the background check in onStart.
     */
    public static void startActivity(Context context, String startFrom) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(KEY_START_FROM, startFrom);
        context.startActivity(intent);
    }

    /**
     * Follows the same pattern as startIpInfoActivity: the "vpn_msg" ad first, the server list
     * opened from onAdClosed with showCloseAd false, or at once with true when no ad is shown.
     */
    private void startServerListActivity() {
        boolean adsEnabled = AppFlags.adsEnabled;
        if (adsEnabled) {
            AdCacheManager adCacheManager = AdCacheManager.getInstance();
            boolean showSuccess = adCacheManager.showAdWithCallback("vpn_msg", new AdInteractionListener() {
                @Override
                public void onAdClosed() {
                    doStartServerListActivity(false);
                }

                @Override
                public void onAdClicked() {

                }
            });
            if (!showSuccess) {
                doStartServerListActivity(true);
            }
        } else {
            doStartServerListActivity(true);
        }
    }

    private void doStartServerListActivity(boolean showCloseAd) {
        Intent intent = new Intent(this, ServerListTabActivity.class);
        // The flag travels as the "key_extra_show_close_ad" extra; request code 2017 comes back
        // through onActivityResult.
        intent.putExtra("key_extra_show_close_ad", showCloseAd);
        startActivityForResult(intent, 2017);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("requestCode = " + requestCode + " resultCode = " + resultCode);
        try {
            // Every result, whatever its request code, is passed to the connect fragment when it
            // is attached; a failed lookup or cast is printed and ignored.
            ConnectFragment connectfragment = (ConnectFragment) getSupportFragmentManager().findFragmentById(R.id.main_connect_fragment);
            if (connectfragment != null && connectfragment.isAdded()) {
                connectfragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
