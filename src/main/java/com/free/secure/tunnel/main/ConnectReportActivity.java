/*
 * Report screen for a VPN session, with two modes chosen by the launching intent's action.
 * ACTION_START shows a live timer and live traffic totals; any other action shows a fixed snapshot
 * of the session's duration and bytes. It shows the current server's flag, alias and host, and
 * listens to the traffic monitor from initViews until onDestroy. It also embeds a native ad
 * fragment and, when the launcher asked for it, tries to show a cached ad on leaving. The live
 * timer is a Handler message that reschedules itself only while the activity is resumed.
 */
package com.free.secure.tunnel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.free.allconnect.base.BaseStateActivity;
import com.free.allconnect.bean.ServerBean;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.iap.IapPromotionView;
import com.free.secure.tunnel.main.location.NewIpInfoActivity;

import app.ads.cache.AdCacheManager;
import app.ads.fragment.NativeAdFragment;
import app.core.BaseApp;
import app.server.ServerManager;
import app.core.util.time.TimeFormatter;
import sdk.core.common.ui.track.ScreenTracker;
import app.util.log.Logger;
import traffic.monitor.TrafficMonitor;

public class ConnectReportActivity extends BaseStateActivity implements Handler.Callback, TrafficMonitor.TrafficListener {
    public static final int MSG_UPDATE_TIME = 100;
    public static final String ACTION_START = "action_start";
    public static final String ACTION_STOP = "action_stop";

    public String action;
    public static final String KEY_EXTRA_SHOW_CLOSE_AD = "key_extra_show_close_ad";

    public Handler handler;
    public TextView tvConnectTime, tvDataDownload, tvDataUpload;

    public ConnectReportActivity() {
        super(R.layout.activity_connect_report);
        // The handler passes its messages to handleMessage below. It is built in the constructor,
        // so it exists before initViews and onResume post to it.
        handler = new Handler(this);
    }

    public static void startActivity(Context context, String action) {
        startActivity(context, action, false);
    }

    /**
     * A null context is ignored. showCloseAd travels as an intent extra and is read back in
     * initViews to decide whether onBack tries to show an ad.
     */
    public static void startActivity(Context context, String action, boolean showCloseAd) {
        if (context == null) return;
        Intent i = new Intent(context, ConnectReportActivity.class);
        i.setAction(action);
        i.putExtra(KEY_EXTRA_SHOW_CLOSE_AD, showCloseAd);
        if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public boolean showCloseAd;
    public IapPromotionView iapPromotionView;

    private void showNativeAds() {
        try {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The ad fragment goes into R.id.container. Any exception from the transaction is
            // printed and the screen carries on without the ad.
            String placeId = "vpn_shouye2";
            mFragmentTransaction.add(R.id.container, NativeAdFragment.newInstance(placeId, 11), null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void initViews() {
        ScreenTracker.trackScreen();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> {
            onBack();
        });

        Intent intent = getIntent();
        action = intent.getAction();
        showCloseAd = intent.getBooleanExtra(KEY_EXTRA_SHOW_CLOSE_AD, false);

        // Only live mode sets this toolbar title; other actions keep whatever title is already
        // set.
        if (TextUtils.equals(action, ACTION_START) && ab != null) {
            ab.setTitle(R.string.connect_report_title);
        }

        ImageView flagImage = findViewById(R.id.flag);
        TextView tvAlias = findViewById(R.id.cell_server_alias);
        TextView tvHost = findViewById(R.id.cell_host);

        tvConnectTime = findViewById(R.id.tv_connect_time);
        tvDataDownload = findViewById(R.id.tv_data_download);
        tvDataUpload = findViewById(R.id.tv_data_upload);
        iapPromotionView = findViewById(R.id.ad_banner_layout);

        // Once the server list is loaded, the current VIP server replaces the plain current
        // server. The try block below catches a null server or a failing view update and reports
        // it to Crashlytics without closing the screen.
        ServerBean mServer = ServerManager.getInstance().getCurrentServer();
        if (ServerManager.getInstance().loaded) {
            mServer = ServerManager.getInstance().getCurrentVipServer();
        }
        try {
            mServer.inflateCountryFlag(flagImage);
            tvAlias.setText(mServer.getAliaName());
            tvHost.setText(mServer.getHost());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Live mode starts the timer chain at once, and the traffic text then comes from
        // onTrafficUpdate. Otherwise the time is drawn once and bytes are the monitor's last count
        // minus its start count. The result is clamped to zero, so a negative difference shows as
        // zero.
        if (TextUtils.equals(action, ACTION_START)) {
            handler.sendEmptyMessage(MSG_UPDATE_TIME);
        } else {
            updateConnectTime();
            TrafficMonitor rxMonitor = TrafficMonitor.getInstance();
            long downloaded = rxMonitor.lastRxBytes - rxMonitor.getStartRxBytes();
            tvDataDownload.setText(getString(R.string.connect_report_data_download, TrafficMonitor.formatBytes(downloaded < 0L ? 0L : downloaded, false)));
            TrafficMonitor txMonitor = TrafficMonitor.getInstance();
            long uploaded = txMonitor.lastTxBytes - txMonitor.getStartTxBytes();
            tvDataUpload.setText(getString(R.string.connect_report_data_upload, TrafficMonitor.formatBytes(uploaded < 0L ? 0L : uploaded, false)));
        }

        findViewById(R.id.go_alive_vpn).setOnClickListener(view -> NewIpInfoActivity.startActivity(ConnectReportActivity.this, true));
        // Removed again in onDestroy, so the monitor stops calling this screen once it is
        // destroyed.
        TrafficMonitor.getInstance().listeners.add(this);
        showNativeAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TrafficMonitor.getInstance().listeners.remove(this);
    }

    private void onBack() {
        // With showCloseAd set, the "vpn_conn" placement is tried only when "vpn_msg" did not show
        // an ad. Either way the screen then finishes.
        if (showCloseAd) {
            if (!AdCacheManager.getInstance().showAdIfAvailable("vpn_msg")) {
                AdCacheManager.getInstance().showAdIfAvailable("vpn_conn");
            }
        }

        finish();
    }

    private void updateConnectTime() {
        // getDuration is scaled by 1000 to milliseconds, and each smaller unit subtracts the
        // larger ones already counted. If divide returns whole quotients, 3725 seconds give h = 1,
        // m = 62 − 60 = 2 and s = 3725 − 3600 − 120 = 5.
        long duration = ServerManager.getInstance().getDuration() * 1000;
        long h = TimeFormatter.divide(duration, 3600000);
        long m = TimeFormatter.divide(duration, 60000) - (60 * h);
        long s = TimeFormatter.divide(duration, 1000) - (3600 * h) - 60 * m;
        try {
            tvConnectTime.setText(getString(R.string.connect_report_vpn_connect_time, h, m, s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The one-second chain continues only while resumed. It ends the first time a message
        // arrives otherwise, and onResume starts it again.
        if (isResumed && msg.what == MSG_UPDATE_TIME) {
            updateConnectTime();
            handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
        }
        // Returning false passes the message on to Handler.handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onVpnStateServiceConnected() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (iapPromotionView != null) {
            iapPromotionView.refresh();
        }
        // Pending messages are removed first so only one one-second chain runs, even if a delayed
        // message from before the pause is still queued.
        if (TextUtils.equals(action, ACTION_START)) {
            handler.removeMessages(MSG_UPDATE_TIME);
            handler.sendEmptyMessage(MSG_UPDATE_TIME);
        }
        AdCacheManager.getInstance().preloadVpnAds();
    }

    @Override
    public void onStart() {
        boolean isAppForeground = BaseApp.isInForeground();
        Logger.debug(ConnectReportActivity.class.getSimpleName() + " onStart isAppForeground = " + isAppForeground);
        // When the app is not in the foreground, the inherited actionViewIntent is launched before
        // super.onStart runs.
        if (!isAppForeground) {
            startActivity(actionViewIntent);
        }
        super.onStart();
    }

    @Override
    public void onTrafficUpdate(String downloadTotal, String uploadTotal, String downloadSpeed, String uploadSpeed) {
        // Live totals are ignored in snapshot mode, so the fixed figures drawn in initViews stay
        // as they are.
        if (TextUtils.equals(action, ACTION_START)) {
            if (tvDataDownload != null)
                tvDataDownload.setText(getString(R.string.connect_report_data_download, downloadTotal));
            if (tvDataUpload != null)
                tvDataUpload.setText(getString(R.string.connect_report_data_upload, uploadTotal));
        }
    }
}
