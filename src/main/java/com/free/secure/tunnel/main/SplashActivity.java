/*
 * Shows an animated splash while startup data loads, then routes to the privacy screen or the main
 * screen, possibly through a launch ad. onCreate initialises the app, loads the ad configuration
 * and IP info and registers for ad-load events; onResume starts the animation and, for non-VIP
 * users with a known country, prepares the "vpn_qidong" ad. Ad success or failure, a finished IP
 * lookup or a VIP check calls endOfLoading to stop the animation, and the animation's end listener
 * calls goMainActivity. That method checks a stored minimum version, waits, then runs goLogic and
 * finishes. isLoadingLauncherAds links an ad load already in progress to the event-bus handlers.
 */
package com.free.secure.tunnel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.free.allconnect.base.BaseStateActivity;
import com.free.allconnect.service.LoadDataService;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Utils;
import com.free.base.view.AppInfoView;
import com.free.secure.tunnel.R;
import com.lzy.okgo.OkGo;

import app.ads.cache.AdCacheManager;
import app.ads.cache.SyncAdLoader;
import app.ads.loader.listener.AdLoadListener;
import app.core.AppConfig;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.server.ServerManager;
import app.connect2.IpApiCallback;
import app.connect2.IpInfoCallback;
import app.connect2.IpLoadHandler;
import app.server.callback.LoadIpInfoListener;
import app.modules.tunnel.main.init.AppInitializer;
import app.modules.tunnel.main.ui.ConnAdCallback;
import app.modules.tunnel.main.ui.MsgAdCallback;
import app.modules.tunnel.main.ui.QidongAdCallback;
import app.util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseStateActivity {
    public AppInfoView appInfoView;
    /**
     * Bound explicitly to the main looper, so the delayed navigation in goMainActivity runs on the
     * UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    public void initViews() {
        appInfoView = findViewById(R.id.main_app_icon);
        // Navigation starts only from the animation's end callback and only while resumed, with an
        // 800 delay passed to goMainActivity.
        appInfoView.setAnimListener(() -> {
            Logger.log("onAnimEnd isResumed = " + isResumed);
            if (isResumed) {
                goMainActivity(800);
            }
        });
    }

    /**
     * Stops the animation early; does nothing while paused or before the view exists.
     */
    private void endOfLoading() {
        if (isResumed && appInfoView != null) {
            appInfoView.endAnim();
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debug = false;

        AppInitializer.init();

        // 初始化广告配置信息
        AdCacheManager.getInstance().loadAdsConfigForChannel();
        ServerManager.getInstance().loadIpInfo();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the animation only while resumed and once the view exists; onResume passes 10000.
     */
    private void startLoading(long duration) {
        if (isResumed && appInfoView != null) {
            appInfoView.setDuration(duration);
            appInfoView.startAnim();
        }
    }

    /**
     * Set when the launcher ad was already loading; the first matching load event clears it and
     * ends the animation, so later events for that place do nothing.
     */
    public boolean isLoadingLauncherAds;

    private void goMainActivity(long wait) {
        boolean forceUpdate = false;
        // -1 means no minimum is stored. Example: a stored 50 with version code 48 shows the
        // upgrade dialog and skips navigation.
        int minVersion = PrefsHelper.getInstance().prefs.getInt("key_min_version", -1);
        if (minVersion != -1 && AppInfo.getVersionCode() < minVersion) {
            forceUpdate = true;
        }

        if (forceUpdate) {
            showUpgradeDialog();
            return;
        }

        if (isResumed) {
            Logger.log("goMainActivity");
            // isResumed is checked again after the delay because the user may have left; finish
            // runs only together with goLogic.
            handler.postDelayed(() -> {
                if (isResumed) {
                    goLogic();
                    finish();
                }
            }, wait);
        }
    }

    private void goLogic() {
        // When the guide can be shown, the privacy screen opens instead of the main screen.
        boolean showGuideActivity = GuideActivity.canShowGuide();
        if (showGuideActivity) {
            PrivacyActivity.startActivity(this);
        } else {
            if (!ServerManager.getInstance().isVip()) {
                // 当用户 vip 不是生效状态下, 才显示启动页广告
                boolean showSuccess = AdCacheManager.getInstance().showAdWithCallback("vpn_qidong", new QidongAdCallback(this));
                // Fallback order is "vpn_qidong", then "vpn_msg", then "vpn_conn"; each place is
                // tried only if the one before was not shown.
                if (!showSuccess) {
                    showSuccess = AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new MsgAdCallback(this));
                }
                if (!showSuccess) {
                    showSuccess = AdCacheManager.getInstance().showAdWithCallback("vpn_conn", new ConnAdCallback(this));
                }
                // 都没有准备好直接进入
                if (!showSuccess) {
                    MainActivity.startActivity(this);
                }
            } else {
                MainActivity.startActivity(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsFailedEvent event) {
        // Events for other ad places are ignored.
        if (TextUtils.equals(event.getAdPlaceId(), "vpn_qidong")) {
            if (isLoadingLauncherAds) {
                isLoadingLauncherAds = false;
                endOfLoading();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsSuccessEvent event) {
        if (TextUtils.equals(event.getAdPlaceId(), "vpn_qidong")) {
            if (isLoadingLauncherAds) {
                isLoadingLauncherAds = false;
                endOfLoading();
            }
        }
    }

    @Override
    public void onStatusChanged() {
        Logger.log("connectStatus = " + connectionStatus);
    }

    @Override
    public void onVpnStateServiceConnected() {
        Logger.log("onVpnStateServiceConnected");
        // Startup work runs only when the VPN is not connected: a missing user country triggers
        // the IP lookup; otherwise the install version is reported and the data refresh and ad
        // service start directly.
        if (!isVpnConnected()) {
            String userCountry = AppConfig.getUserCountry();
            if (TextUtils.isEmpty(userCountry)) {
                startLoadIpInfo();
            } else {
                ServerManager.getInstance().reportInstallVersion();
                LoadDataService.startRefreshUseCache(Utils.getContext());
                try {
                    AdCacheManager.getInstance().startAdIntentService();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
    }

    /**
     * The animation ends immediately when a cached ad exists or no config exists for "vpn_qidong".
     * When isAdTypeLoading returns true, the result is awaited through the load events instead.
     * Any exception also ends loading, so the splash never waits out the full duration because of
     * an error.
     */
    private void startLoadLauncherAd() {
        try {
            AdCacheManager cacheManager = AdCacheManager.getInstance();
            AdPlaceBean adPlaceBean = cacheManager.getAdPlaceBean("vpn_qidong");
            if (cacheManager.hasCachedAd("vpn_qidong")
                    || adPlaceBean == null) {
                Logger.log("vpn_qidong has valid cache ads...");
                endOfLoading();
            } else {
                boolean loading = cacheManager.isAdTypeLoading(adPlaceBean);
                Logger.log("vpn_qidong adPlaceBean loading = " + loading);
                if (!loading) {
                    AdLoadListener listener = new AdLoadListener() {

                        @Override
                        public void onLoadSuccess(AdObject adObject) {
                            Logger.log("vpn_qidong load success isResumed = " + isResumed);
                            endOfLoading();
                        }

                        @Override
                        public void onLoadFailed(int errorCode) {
                            Logger.log("vpn_qidong onLoadAdError errorCode = " + errorCode);
                            endOfLoading();
                        }

                        @Override
                        public void onLoadStart() {
                            Logger.log("vpn_qidong startLoadLauncherAd onLoadStart");
                        }
                    };
                    // Invalid cached ads are purged before the showability check and the cache
                    // lookup below.
                    cacheManager.removeInvalidCacheAds();
                    if (cacheManager.isAdShowable("vpn_qidong")) {
                        adPlaceBean = cacheManager.getAdPlaceBean("vpn_qidong");
                        AdObject preAd = AdCacheManager.getInstance().getCachedAd("vpn_qidong");
                        // A cached ad found here counts as an immediate success, so no new load is
                        // started.
                        if (preAd != null) {
                            listener.onLoadSuccess(preAd);
                        } else {
                            try {
                                SyncAdLoader adLoader = new SyncAdLoader(Utils.getContext(), adPlaceBean);
                                adLoader.listener = listener;
                                adLoader.startLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A place that is not showable is reported as failure code -100, which
                        // still ends loading.
                        listener.onLoadFailed(-100);
                    }
                } else {
                    isLoadingLauncherAds = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            endOfLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume restarts the animation; VIP users end it at once because no launch ad is
        // shown to them.
        startLoading(10000);

        if (ServerManager.getInstance().isVip()) {
            endOfLoading();
        } else {
            String userCountry = AppConfig.getUserCountry();
            // With no stored country the ad is not requested here; loading can then end through
            // onLoadIpInfo once the IP lookup completes.
            if (!TextUtils.isEmpty(userCountry)) {
                startLoadLauncherAd();
            }

            if (isVpnConnected()) {
                AdCacheManager.getInstance().preloadVpnAds();
            } else {
                AdCacheManager.getInstance().preloadVpnAdsBasic();
            }
        }
    }

    /**
     * Stores AppConfig.getCountry() under "key_user_country", then starts the data refresh and the
     * ad service and ends the animation.
     */
    public void onLoadIpInfo() {
        Logger.log("onLoadIpInfo");
        String country = AppConfig.getCountry();
        PrefsHelper.getInstance().prefs.edit().putString("key_user_country", country).apply();

        LoadDataService.startRefreshUseCache(Utils.getContext());
        AdCacheManager.getInstance().startAdIntentService();
        endOfLoading();
    }

    public void startLoadIpInfo() {
        IpLoadHandler loadHandler = new IpLoadHandler();
        loadHandler.listener = new LoadIpInfoListener() {
            @Override
            public void onLoadIpInfo() {
                SplashActivity.this.onLoadIpInfo();
            }
        };

        Logger.log("start load IpInfo...");
        // Two lookups run in parallel and report into the same loadHandler; each request carries
        // its own tag.
        OkGo.<String>get("http://ipinfo.io/json").tag("tag_ip_info")
                .execute(new IpInfoCallback(loadHandler));
        OkGo.<String>get("http://ip-api.com/json").tag("tag_ip_api")
                .execute(new IpApiCallback(loadHandler));

        // Queues a delayed message, 1000 ms out, on loadHandler's own handler; how it is handled
        // is left to IpLoadHandler.
        loadHandler.handler.sendEmptyMessageDelayed(2019, 1000);
    }
}
