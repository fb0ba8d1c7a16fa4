/*
 * Runs a short-lived foreground service that downloads the ads configuration. The two static
 * starters send either a normal refresh action, which is sent only while the cached config is
 * unavailable, or a force action. onStartCommand posts the foreground notification and hands the
 * intent to handleIntent, which checks connectivity and the refreshingAdsConfig flag before
 * loadAdsConfigFromServer fires requests to a primary and a backup URL with callbacks that receive
 * this service. saveAdsConfig takes a payload with its URL and source, validates it, stores it and
 * its metadata in shared preferences, reloads the config in AdCacheManager and posts a finished
 * event chosen by the stored action.
 */
package com.free.ads.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import app.ui.CommonUtils;

import com.alibaba.fastjson.JSON;
import com.free.ads.R;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.event.ForceLoadAdConfigFinished;
import com.free.ads.event.LoadAdConfigFinished;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import app.ads.cache.AdCacheManager;
import ads.service.config.ConfigFetchCallback;
import ads.service.config.ConfigLoadCallback;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.notify.NotificationHelper;
import app.core.codec.AppIntents;
import app.log.core.AppLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class AdIntentService extends Service implements Handler.Callback {
    /**
     * These actions separate a normal refresh from a forced one; the choice also decides which
     * finished event saveAdsConfig posts.
     */
    private static final String ACTION_START_LOAD_AD = "com.free.ads.service.action.refresh_data";
    private static final String ACTION_START_LOAD_AD_FORCE = "com.free.ads.service.action.refresh_data_force";
    /**
     * Both config requests share this OkGo tag, so they can be addressed as one group.
     */
    public static final String loadAdsTag = AdIntentService.class.getSimpleName() + "_tag_load_ads";
    /**
     * Action of the last handled intent, read by saveAdsConfig to pick the event type.
     */
    public String action;
    /**
     * saveAdsConfig ignores a payload while this is true; loadAdsConfigFromServer resets it to
     * false each time a load starts.
     */
    public boolean adsConfigLoaded;
    public long loadStartTime;
    /**
     * Keeps a second start from launching another load while one is running; the shown code clears
     * it only when no URL is configured.
     */
    public boolean refreshingAdsConfig;

    public AdIntentService() {
        new Handler(this);
    }

    /**
     * Starts a normal refresh only when the cached config is unavailable, so the service is not
     * started at all while the cache is valid. From Android O on, startForegroundService is used,
     * and the service must then call startForeground, which onStartCommand does.
     */
    public static void startRefreshData(Context context) {
        if (!CommonUtils.isAdsConfigCacheAvailable()) {
            Intent intent = new Intent(context, AdIntentService.class);
            intent.setAction(ACTION_START_LOAD_AD);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Starts a refresh regardless of the cache state; the service still needs a network connection
     * when it handles the intent.
     */
    public static void startForceRefreshData(Context context) {
        Intent intent = new Intent(context, AdIntentService.class);
        intent.setAction(ACTION_START_LOAD_AD_FORCE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Removes the notification together with the foreground state and stops the service; called
     * when handling ends with no download pending.
     */
    public final void stopForegroundService() {
        CommonUtils.logDebug("AdIntentService stopForegroundService");
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommonUtils.logDebug("AdIntentService onStartCommand");
        // startForeground runs on every start command before any early exit, as a service launched
        // through startForegroundService requires.
        startForeground(39999, NotificationHelper.buildActionNotification(this, AppInfo.getAppName(), getString(R.string.update_servers_config), app.core.intent.AppIntents.getActivityAction(".MAIN")));
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A normal refresh stops the service when there is no network or when the cache is valid,
     * while a force refresh skips the cache check. When a load is already running the method
     * returns without stopping, so the service stays up for the pending requests. A null intent or
     * an unknown action stops the service.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            this.action = intent.getAction();
            if (ACTION_START_LOAD_AD.equals(this.action)) {
                if (CommonUtils.isNetworkConnected()) {
                    if (CommonUtils.isAdsConfigCacheAvailable()) {
                        CommonUtils.logDebug("handleActionRefreshData ads cache valid");
                    } else {
                        CommonUtils.reportEvent("loadStart");
                        CommonUtils.logDebug("handleActionRefreshData isRefreshingAdsConfig = " + this.refreshingAdsConfig);
                        // Only the first start sets the flag and loads; later starts return and
                        // leave the service running.
                        if (!this.refreshingAdsConfig) {
                            this.refreshingAdsConfig = true;
                            loadAdsConfigFromServer();
                            return;
                        }
                        return;
                    }
                } else {
                    CommonUtils.logDebug("handleActionRefreshData no network connection.");
                }
                stopForegroundService();
                return;
            } else if (ACTION_START_LOAD_AD_FORCE.equals(this.action)) {
                if (CommonUtils.isNetworkConnected()) {
                    CommonUtils.reportEvent("loadStart");
                    CommonUtils.logDebug("handleActionRefreshData isRefreshingAdsConfig = " + this.refreshingAdsConfig);
                    if (!this.refreshingAdsConfig) {
                        this.refreshingAdsConfig = true;
                        loadAdsConfigFromServer();
                        return;
                    }
                    return;
                }
                CommonUtils.logDebug("handleActionRefreshData no network connection.");
                stopForegroundService();
                return;
            }
        }
        stopForegroundService();
    }

    /**
     * Saves a downloaded config only while adsConfigLoaded is false and the content is non-empty.
     * The content is decoded and parsed into AdsConfigBean only to test its validity; a parse
     * exception or a null result drops it without any event.
     */
    public final void saveAdsConfig(String url, String mContent, String source) {
        boolean isConfigValid = false;
        AppLogger.logMessage("loadAdsConfigSuccess = " + this.adsConfigLoaded);
        if (!this.adsConfigLoaded && !TextUtils.isEmpty(mContent)) {
            try {
                AdsConfigBean configBean = JSON.parseObject(AppIntents.decode(mContent), AdsConfigBean.class);
                isConfigValid = configBean != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isConfigValid) {
                CommonUtils.reportEvent(source);
                // The still-encoded content is stored with its cache time before
                // loadAdsConfigForChannel is called, and lastUpdated is read from the config only
                // after that call.
                PrefsHelper.getInstance().prefs.edit().putString("key_ads_config_encode_6", mContent).apply();
                PrefsHelper.getInstance().prefs.edit().putLong("key_ads_config_encode_cache_time_6", System.currentTimeMillis()).apply();
                String jsonStr = AppIntents.decode(mContent);
                if (AdCacheManager.getInstance().isDebugMode()) {
                    AppLogger.logJson(jsonStr);
                }
                AdCacheManager.getInstance().loadAdsConfigForChannel();
                PrefsHelper.getInstance().prefs.edit().putString("key_ad_param_name_6", url).apply();
                AdsConfigBean adsConfig = AdCacheManager.getInstance().getAdsConfig();
                if (adsConfig != null) {
                    String lastUpdated = adsConfig.getLastUpdated();
                    PrefsHelper.getInstance().prefs.edit().putString("key_ad_last_update_time_6", lastUpdated).apply();
                }
                PrefsHelper.getInstance().prefs.edit().putLong("key_ad_load_success_time_6", System.currentTimeMillis()).apply();
                PrefsHelper.getInstance().prefs.edit().putString("key_ad_load_from_source_6", source).apply();
                PrefsHelper.getInstance().prefs.edit().putLong("key_load_ads_install_time_6", CommonUtils.getLastInstallTime()).apply();
                // Stores the install age measured in units of 86400000 ms, which is one day.
                PrefsHelper.getInstance().prefs.edit().putLong("key_load_ads_install_days_6", TimeFormatter.getTimeSpan(CommonUtils.getLastInstallTime(), 86400000)).apply();
                PrefsHelper.getInstance().prefs.edit().putBoolean("key_load_ads_from_network_6", true).apply();
                // Forced loads post ForceLoadAdConfigFinished and all others post
                // LoadAdConfigFinished, so subscribers can tell them apart.
                if (TextUtils.equals(this.action, ACTION_START_LOAD_AD_FORCE)) {
                    EventBus.getDefault().post(new ForceLoadAdConfigFinished());
                } else {
                    EventBus.getDefault().post(new LoadAdConfigFinished());
                }
            }
        }
    }

    /**
     * Fires requests to both configured URLs at once rather than using one as a fallback; each URL
     * is a format pattern filled with the rate day level. With neither URL configured, the flag is
     * cleared and the service stopped so it does not linger in the foreground.
     */
    public final void loadAdsConfigFromServer() {
        String primary = AdCacheManager.getInstance().getLoadAudienceUrl();
        String backup = AdCacheManager.getInstance().getLoadAudienceUrl1();
        if (TextUtils.isEmpty(primary) && TextUtils.isEmpty(backup)) {
            this.refreshingAdsConfig = false;
            stopForegroundService();
            return;
        }
        this.adsConfigLoaded = false;
        this.loadStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(primary)) {
            // Locale.ENGLISH keeps the formatted number in ASCII digits whatever the device locale
            // is.
            String url = String.format(Locale.ENGLISH, primary, Integer.valueOf(CommonUtils.getRateDayLevel()));
            CommonUtils.logDebug("start loadFromServer ads config url = " + url);
            ((GetRequest) OkGo.get(url).tag(loadAdsTag)).execute(new ConfigLoadCallback(this, url));
        }
        this.loadStartTime = System.currentTimeMillis();
        // The backup request uses a different callback class but the same tag.
        if (!TextUtils.isEmpty(backup)) {
            String backupUrl = String.format(Locale.ENGLISH, backup, Integer.valueOf(CommonUtils.getRateDayLevel()));
            CommonUtils.logDebug("start loadFromServer ads config url = " + backupUrl);
            ((GetRequest) OkGo.get(backupUrl).tag(loadAdsTag)).execute(new ConfigFetchCallback(this, backupUrl));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops the foreground state on destruction as well, which covers stops that do not pass
        // through stopForegroundService.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is refused by returning null.
        return null;
    }
}
