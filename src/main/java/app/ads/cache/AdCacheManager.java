/*
 * Keeps a process-wide list of loaded ad objects and decides, for each ad place, whether an ad may
 * be shown, which cached ad to show and when to start a new load. Place definitions come from an
 * ads config that is stored encoded in shared preferences, then decoded, parsed and held in
 * adsConfig on first use. Every place lookup scans that config through getAdPlaceBean. The show
 * paths check the VIP flag, the global show switch and the place status, then pick an ad through
 * getCachedAd and report request, show, invalid-cache or no-cache stats. When a cached ad is
 * consumed, refreshAdCache removes it and starts a SyncAdLoader for each caching place that has no
 * usable ad, guarded by five per-type loading flags.
 */
package app.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.ContentAdsConfig;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.service.AdIntentService;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.AdRequest;

import app.ads.loader.listener.AdInteractionListener;
import app.signature.SignatureUtils;
import app.core.codec.AppIntents;
import app.core.stats.AdStatsReporter;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.base.util.log.LogBuilder;
import app.util.log.Logger;
import com.alibaba.fastjson.JSON;
import app.ui.CommonUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Used as a lazy singleton through getInstance. Its fields are public and are read and written
 * without any locking.
 */
public class AdCacheManager {
    // 静态变量
    public static volatile AdCacheManager instance;

    // 广告配置 (Ads Configuration)
    public AdsConfigBean adsConfig;

    // 已缓存的广告对象 (Cached Ad Objects)
    public List<AdObject> cachedAds = new ArrayList<>();

    // 标记是否为 VPN 模式 (Is VPN Mode)
    public boolean isVpnMode;

    // 标记是否为测试模式 (Is Test Mode)
    public boolean isTestMode;

    // 广告展示模式 (Ad Display Mode)
    public int adMode = 0;

    // 广告块背景颜色
    public int blockBgColor = ContextCompat.getColor(Utils.getContext(), R.color.ad_color_block_bg);

    // 各类广告位是否正在加载 (one load in flight per place type)
    public boolean launcherAdLoading;
    public boolean homeAdLoading;
    public boolean connectAdLoading;
    public boolean vpnMsgAdLoading;
    public boolean vpnCloseAdLoading;

    // 广告渠道列表
    public String adChannels = "4E3EFEAA788DA7F5457B723C80DF1EDF,20C00A21D6E416882A0DB4ADC9495647,FEE45B5128221C3FF43DCA57C9587328,0638D03897C7FDCC0F896519E34A9AE4,D7F332F91F946E7F051C5006CCA24153";

    // 全功能渠道: the signature hashes that may restore the stored server lists
    public List<String> fullFuncChannels = Arrays.asList(adChannels.split(","));

    // 内容广告配置
    public ContentAdsConfig contentAdsConfig;

    /**
     * Set only through setFamilyAdsConfig, which also persists it as JSON. Unlike
     * contentAdsConfig, nothing here reads it back from preferences.
     */
    public FamilyAdsConfig familyAdsConfig;

    // AdMob测试设备ID列表
    public String adMobTestDevices = "A28CE1E093F4EE1E1C9ED0C65345EA01,71BBBB569C7F5AA83BD4BBE7ED11FC9B,20DCC670C56D50EEE6FA913E6308EB23,0542E0A111B3DCE210DFECA38B8B35EB,4623BDA1C9AD38A6404B76A7952A741E,2041DCB152D62F1093A1F00149971934,9804CB8D1A20BF9287B1D91CD337D3E0,FB6689556DBCA26E80B6494BDD9A2826,AD4F5F6DAA3A29266378E40CC404F91F,04BB409E552B0D633113574A917AD7B8";

    // FaceBook测试设备ID列表
    public String facebookTestDevices = "f1792ba8-f9c7-427f-a9c2-982c675f251d,ec5a45f9-1328-4bbc-a85d-26acdbdff76a,c2867e43-eadc-41c1-b04d-bd7d9812d7e9,717dd84d-7e54-4bb2-a592-5f487025c810,9b155215-378d-4d54-bbfc-b91c296a7a01,06217ab2-e26b-4580-a4d6-dd143d82a66f,db173747-590a-4d7b-bd31-c762d8a1526c";

    /**
     * Static, so it needs no instance. It writes the key_show_ads flag that isAdShowable reads,
     * where an unset flag counts as true. Passing false makes every place unshowable until the
     * flag is set back to true.
     */
    public static void setShowAds(boolean show) {
        LogBuilder.put(PrefsHelper.getInstance().prefs, "key_show_ads", show);
    }

    /**
     * Gates the per-ad log line in removeInvalidCacheAds. It is false until setDebugLogEnabled
     * stores true.
     */
    public boolean isDebugLogEnabled() {
        return PrefsHelper.getInstance().prefs.getBoolean("key_show_debug_log_6", false);
    }

    /**
     * Reads the same key that setDebugToastEnabled writes, defaulting to false.
     */
    public boolean isDebugToastEnabled() {
        return PrefsHelper.getInstance().prefs.getBoolean("key_show_debug_toast_6", false);
    }

    public void setDebugToastEnabled(boolean debugToastEnabled) {
        LogBuilder.put(PrefsHelper.getInstance().prefs, "key_show_debug_toast_6", debugToastEnabled);
    }

    /**
     * Does anything only in debug mode, meaning the test flag passed to init or the stored debug
     * preference. It then hands the comma-separated facebookTestDevices entries to AdSettings.
     */
    public void addTestDevices() {
        if (getInstance().isDebugMode()) {
            ArrayList<String> devices = new ArrayList<>();
            try {
                devices.addAll(Arrays.asList(this.facebookTestDevices.split(",")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if the list stayed empty because the split failed and the exception was
            // caught.
            AdSettings.addTestDevices(devices);
            Logger.debug("addTestDevices = " + devices);
        }
    }

    /**
     * Decodes key_ads_config_encode_6 with AppIntents.decode and parses the JSON into
     * AdsConfigBean, but only while adsConfig is null. Once set, the field is returned without
     * rereading preferences, so a newer stored string is seen only when something such as
     * loadAdsConfigForChannel replaces the field. An empty decode result or a parse exception
     * leaves the field null, and the next call tries again.
     */
    public AdsConfigBean getAdsConfig() {
        try {
            if (this.adsConfig == null) {
                String adsConfigEncode = PrefsHelper.getInstance().getString("key_ads_config_encode_6", "");
                String adConfig = AppIntents.decode(adsConfigEncode);
                if (!TextUtils.isEmpty(adConfig)) {
                    this.adsConfig = JSON.parseObject(adConfig, AdsConfigBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.adsConfig;
    }

    /**
     * An empty decode result becomes null, so callers only need a null check.
     */
    public String getLoadAudienceUrl() {
        String encode = PrefsHelper.getInstance().getString("load_audience_url", "");
        String loadAudienceUrl = CommonUtils.decodeHexPairs(encode);
        if (TextUtils.isEmpty(loadAudienceUrl)) {
            return null;
        }
        return loadAudienceUrl;
    }

    /**
     * Same as getLoadAudienceUrl but reads the load_audience_url1 key.
     */
    public String getLoadAudienceUrl1() {
        String encode = PrefsHelper.getInstance().getString("load_audience_url1", "");
        String loadAudienceUrl1 = CommonUtils.decodeHexPairs(encode);
        if (TextUtils.isEmpty(loadAudienceUrl1)) {
            return null;
        }
        return loadAudienceUrl1;
    }

    /**
     * Parses the plain JSON stored under key_content_ads_config_6; unlike the ads config, this
     * string is not decoded first. An empty string or a failed parse keeps the field null, and the
     * next call retries. setContentAdsConfig writes this same key.
     */
    public ContentAdsConfig getContentAdsConfig() {
        if (this.contentAdsConfig == null) {
            try {
                String contentConfig = PrefsHelper.getInstance().getString("key_content_ads_config_6", "");
                if (!TextUtils.isEmpty(contentConfig)) {
                    this.contentAdsConfig = JSON.parseObject(contentConfig, ContentAdsConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.contentAdsConfig;
    }

    /**
     * Records the config source name, the app install time and the install age in days. The age is
     * converted by TimeFormatter.toDays with 86400000 ms per day. It also clears
     * key_load_ads_from_network_6. Each edit().apply() is a separate asynchronous preference
     * write.
     */
    public final void initInstallInfo(String adConfigName) {
        PrefsHelper.getInstance().prefs.edit().putString("key_ad_param_name_6", adConfigName).apply();
        Context context = Utils.getContext();
        String packageName = context.getPackageName();
        long loadAdsInstallTime = CommonUtils.getInstallTime(context, packageName);
        PrefsHelper.getInstance().prefs.edit().putLong("key_load_ads_install_time_6", loadAdsInstallTime).apply();
        long loadAdsInstallDays = CommonUtils.getInstallTime(context, packageName);
        PrefsHelper.getInstance().prefs.edit().putLong("key_load_ads_install_days_6", TimeFormatter.toDays(loadAdsInstallDays, 86400000)).apply();

        LogBuilder.put(PrefsHelper.getInstance().prefs, "key_load_ads_from_network_6", false);
    }

    /**
     * Either source is enough to return true. The result gates both test-device lists.
     */
    public boolean isDebugMode() {
        return this.isTestMode || PrefsHelper.getInstance().prefs.getBoolean("key_enable_ads_debug_mode", false);
    }

    /**
     * When true, isAdShowable rejects every place before any other check.
     */
    public boolean isVip() {
        return PrefsHelper.getInstance().prefs.getBoolean("is_vip", false);
    }

    /**
     * Runs only when the app signature hash equals one of the adChannels entries. It then re-reads
     * and parses the stored encoded config and overwrites adsConfig even if a config is already
     * loaded, which getAdsConfig never does. On a decode or parse failure the previous config
     * stays in place.
     */
    public void loadAdsConfigForChannel() {
        String sh = SignatureUtils.getSignatureHash(Utils.getContext());
        for (String adChannel : this.adChannels.split(",")) {
            if (adChannel.equals(sh)) {
                try {
                    String encodeAdsConfig = PrefsHelper.getInstance().getString("key_ads_config_encode_6", "");
                    String adsConfig = AppIntents.decode(encodeAdsConfig);
                    if (!TextUtils.isEmpty(adsConfig)) {
                        this.adsConfig = JSON.parseObject(adsConfig, AdsConfigBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Iterator.remove lets entries be dropped during the walk without a
     * ConcurrentModificationException. Null entries are removed as well as ads that report
     * themselves unavailable.
     */
    public void removeInvalidCacheAds() {
        Iterator<AdObject> iterator = this.cachedAds.iterator();

        while(iterator.hasNext()) {
            AdObject adObject = iterator.next();
            if (adObject == null || !adObject.isAdAvailable()) {
                if (getInstance().isDebugLogEnabled()) {
                    Logger.logger.log("remove invalid cache ads adObject = " + adObject);
                }
                iterator.remove();
            }
        }
    }

    /**
     * The checks run in a fixed order: the VIP flag, then the global key_show_ads switch (true
     * when unset), then the place must exist with adStatus other than 0. For example, an id
     * missing from the config makes getAdPlaceBean return null, so the result is false.
     */
    public boolean isAdShowable(String adPlaceId) {
        if (this.isVip()) {
            return false;
        } else {
            if (!PrefsHelper.getInstance().prefs.getBoolean("key_show_ads", true)) {
                return false;
            } else {
                AdPlaceBean adPlaceBean = this.getAdPlaceBean(adPlaceId);
                return adPlaceBean != null && adPlaceBean.getAdStatus() != 0;
            }
        }
    }

    /**
     * Maps the place to one of five per-type loading flags, and the first matching type check
     * wins. An unknown place or a place with no matching type gives false.
     */
    public boolean isPlaceLoading(String adPlaceId) {
        // Loading flags belong to place types, not to places, so two places of the same type share
        // one flag.
        AdPlaceBean placeBean = this.getAdPlaceBean(adPlaceId);
        if (placeBean != null) {
            if (placeBean.isLauncherAds()) {
                return this.launcherAdLoading;
            }

            if (placeBean.isHomeAds()) {
                return this.homeAdLoading;
            }

            if (placeBean.isConnectAds()) {
                return this.connectAdLoading;
            }

            if (placeBean.isVpnMsgAds()) {
                return this.vpnMsgAdLoading;
            }

            if (placeBean.isVpnCloseAds()) {
                return this.vpnCloseAdLoading;
            }
        }

        return false;
    }

    /**
     * The place's priorMode chooses the rule. Mode 0 returns the last usable matching ad, mode 1
     * draws a usable matching ad by weight, and any other mode returns null. An ad matches when
     * its getAdPlaceId equals the place's getAdPlaceID.
     */
    public AdObject getCachedAd(String adPlaceId) {
        AdPlaceBean adPlaceBean = this.getAdPlaceBean(adPlaceId);
        if (adPlaceBean == null) {
            return null;
        } else {
            int priorMode = adPlaceBean.getPriorMode();
            if (priorMode == 0) {
                // 返回最后一个可用的广告
                AdObject availableAd = null;

                // The loop keeps overwriting the result, so the last match in list order wins.
                // addCachedAd appends, so if ads A and then B were cached for one place, B is
                // returned.
                for (AdObject ad : this.cachedAds) {
                    boolean available = ad != null && TextUtils.equals(ad.getAdPlaceId(), adPlaceBean.getAdPlaceID())
                            && ad.isAdAvailable();
                    if (available) {
                        availableAd = ad;
                    }
                }
                return availableAd;

            } else if (priorMode == 1) {
                // 按照权重算法展示广告
                ArrayList<AdObject> availableAds = new ArrayList<>();

                // 获取一个此广告位的可用广告对象列表-availableAds
                for(AdObject ad : this.cachedAds) {
                    boolean available = TextUtils.equals(ad.getAdPlaceId(), adPlaceBean.getAdPlaceID()) && ad.isAdAvailable();
                    if (available) {
                        availableAds.add(ad);
                    }
                }

                AdObject result;
                if (availableAds.isEmpty()) {
                    return null;
                } else {
                    if (adPlaceBean.getPriorMode() == 0) {
                        // 按优先级加载广告-返回列表中第一个
                        result = availableAds.get(0);
                    } else {
                        // Keys are running sums of the weights. For example, weights 3 and 1 give
                        // keys 3.0 and 4.0, and a draw in [0, 4) picks the first ad below 3.0 (a
                        // chance of 3 in 4) and the second ad from 3.0 up.
                        TreeMap<Double, AdObject> weightsMap = new TreeMap<>();

                        // 权重算法的标准范围为[0, 最后一项的权重值]-前缀和, 便于后续实现O( logn )级别复杂度的算法
                        for (AdObject availableAd : availableAds) {
                            double prefixSum;
                            if (weightsMap.size() == 0) {
                                prefixSum = 0.0D;
                            } else {
                                prefixSum = weightsMap.lastKey();
                            }

                            // 已有权重加上 这个广告的权重
                            // A weight of 0 repeats the previous sum. put then replaces that key's
                            // ad, so the earlier ad can no longer be drawn.
                            double weight = availableAd.getAdSourcesBean().getAdWeight();

                            // 列表这个广告的新权重的结果，作为前缀和
                            weightsMap.put(weight + prefixSum, availableAd);
                        }

                        // A single key is returned without a draw. This also covers all-zero
                        // weights: every put lands on key 0.0, so only the last ad remains.
                        if (weightsMap.size() == 1) {
                            result = weightsMap.get(weightsMap.firstKey());
                        } else {
                            if (weightsMap.size() > 1) {
                                double lastPrefix = weightsMap.lastKey();

                                // 获取大于 randomPrefix 的第一个 key 值，例如 weightsMap => {8.0,10.1,12.1,14.7}, randomPrefix=9.5, 返回 10.1
                                double randomPrefix = Math.random() * lastPrefix;

                                // tailMap with false keeps keys strictly greater than the draw.
                                // Math.random() is below 1, so the draw stays below lastPrefix,
                                // and the tail holds at least the last key whenever lastPrefix is
                                // above 0.
                                Double key = weightsMap.tailMap(randomPrefix, false).firstKey();
                                result = weightsMap.get(key);
                            } else {
                                result = null;
                            }
                        }
                    }

                    return result;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Double-checked locking. The volatile field makes a fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized(AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }

        return instance;
    }

    /**
     * adPlaceId is compared with the ad's source bean getAdPlaceID, and adSourcePlaceId with the
     * ad's own getAdPlaceId. If either argument is empty, no scan runs. The last usable match in
     * list order is returned.
     */
    public AdObject findCachedAd(String adPlaceId, String adSourcePlaceId) {
        if (TextUtils.isEmpty(adPlaceId)) {
            return null;
        } else if (TextUtils.isEmpty(adSourcePlaceId)) {
            return null;
        } else {
            AdObject matchedAd = null;

            for (AdObject ad : this.cachedAds) {
                boolean matches = TextUtils.equals(ad.getAdSourcesBean().getAdPlaceID(), adPlaceId)
                        && TextUtils.equals(ad.getAdPlaceId(), adSourcePlaceId) && ad.isAdAvailable();
                if (matches) {
                    matchedAd = ad;
                }
            }

            return matchedAd;
        }
    }

    /**
     * Stamps the cache time before appending. A null ad is ignored. There is no duplicate or
     * availability check, so adding the same ad twice stores it twice.
     */
    public void addCachedAd(AdObject ad) {
        if (ad != null) {
            ad.setCacheTime(System.currentTimeMillis());
            this.cachedAds.add(ad);
            this.logCachedAds();
        }
    }

    public void onConfigChanged(boolean forceDownloadAds) {

    }

    /**
     * Follows the same flow as showAdIfAvailable, but also attaches interactionListener to the ad
     * once showAd succeeds.
     */
    public boolean showAdWithCallback(String adPlaceId, AdInteractionListener interactionListener) {
        if (!this.isAdShowable(adPlaceId)) {
            return false;
        } else {
            AdPlaceBean adPlaceBean = getInstance().getAdPlaceBean(adPlaceId);
            if (adPlaceBean != null && adPlaceBean.getAdStatus() != 0) {
                // The request is reported before the lookup, so request counts include the
                // invalid-cache and no-cache outcomes.
                AdStatsReporter.reportRequest(adPlaceId);
                AdObject ad = getInstance().getCachedAd(adPlaceId);
                if (ad != null) {
                    // When showAd returns false, the ad stays in cachedAds. It is removed later by
                    // removeInvalidCacheAds or refreshAdCache.
                    if (ad.showAd()) {
                        ad.setAdClickCallback(interactionListener);
                        CommonUtils.logDebug("adPlaceId = " + adPlaceId + " show");

                        AdStatsReporter.reportShow(adPlaceId);
                        return true;
                    } else {
                        String msg = LogBuilder.concat("adPlaceId = ", adPlaceId, " cache invalid");
                        CommonUtils.logDebug(msg);

                        AdStatsReporter.reportCacheInvalid(adPlaceId);
                        return false;
                    }
                } else {
                    // The no-cache report carries the place ID plus its type's loading flag, e.g.
                    // "vpn_conn_false".
                    String msg = adPlaceId + "_" + this.isPlaceLoading(adPlaceId);
                    AdStatsReporter.reportNoCache(msg);
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Preloads all five VPN places. refreshAdCache calls this in VPN mode and the three-place
     * preloadVpnAdsBasic otherwise.
     */
    public void preloadVpnAds() {
        getInstance().preloadAd("vpn_shouye2");
        getInstance().preloadAd("vpn_conn");
        getInstance().preloadAd("vpn_msg");
        getInstance().preloadAd("vpn_qidong");
        getInstance().preloadAd("vpn_close");
    }

    /**
     * Uses the same gates as the show paths but neither shows an ad nor reports stats. An
     * exception from getCachedAd is caught and the method returns false.
     */
    public boolean hasCachedAd(String adPlaceId) {
        if (!this.isAdShowable(adPlaceId)) {
            return false;
        } else {
            AdPlaceBean adPlaceBean = getInstance().getAdPlaceBean(adPlaceId);
            if (adPlaceBean == null) {
                return false;
            } else if (adPlaceBean.getAdStatus() == 0) {
                return false;
            } else {
                try {
                    AdObject cachedAd = getInstance().getCachedAd(adPlaceId);
                    if (cachedAd != null) {
                        CommonUtils.logDebug("available ad in the cache adPlaceId = " + adPlaceId);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        }
    }

    /**
     * Matches only on the source bean's getAdPlaceID, and the last usable match in list order
     * wins. Calling equals on the argument means a null source ID simply fails to match.
     */
    public AdObject findCachedAdBySource(String adPlaceId) {
        if (TextUtils.isEmpty(adPlaceId)) {
            return null;
        } else {
            AdObject matchedAd = null;

            for (AdObject ad : this.cachedAds) {
                boolean matches = adPlaceId.equals(ad.getAdSourcesBean().getAdPlaceID()) && ad.isAdAvailable();
                if (matches) {
                    matchedAd = ad;
                }
            }

            return matchedAd;
        }
    }

    /**
     * The three-place subset that refreshAdCache uses outside VPN mode.
     */
    public void preloadVpnAdsBasic() {
        getInstance().preloadAd("vpn_shouye2");
        getInstance().preloadAd("vpn_conn");
        getInstance().preloadAd("vpn_msg");
    }

    /**
     * Only writes a debug log line; it changes no state.
     */
    public void logContentAdShowing(boolean showingAd) {
        CommonUtils.logDebug("showingContentAd = " + showingAd);
    }

    /**
     * A linear scan where the first entry with an equal ID wins. After the first successful load,
     * getAdsConfig returns the held field, so the repeated calls do not reparse. A null or empty
     * ID returns null.
     */
    public AdPlaceBean getAdPlaceBean(String adPlaceId) {
        if (!TextUtils.isEmpty(adPlaceId) && this.getAdsConfig() != null && this.getAdsConfig().getAds() != null) {
            List<AdPlaceBean> adPlaceBeans = this.getAdsConfig().getAds();

            for (AdPlaceBean adPlaceBean : adPlaceBeans) {
                if (adPlaceBean.getAdPlaceID().equals(adPlaceId)) {
                    return adPlaceBean;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Each preloadAd call purges invalid ads and checks showability again, so the order of the
     * four calls only sets the order in which loaders start.
     */
    public void preloadVpnAdsExceptClose() {
        getInstance().preloadAd("vpn_conn");
        getInstance().preloadAd("vpn_msg");
        getInstance().preloadAd("vpn_qidong");
        getInstance().preloadAd("vpn_shouye2");
    }

    /**
     * Invalid ads are purged first, so getCachedAd only sees usable entries. A loader starts only
     * for a showable place that has nothing cached and for which isAdTypeLoading is false.
     */
    public void preloadAd(String adPlaceId) {
        this.removeInvalidCacheAds();
        if (this.isAdShowable(adPlaceId)) {
            // Non-null here, because isAdShowable already required the place to exist.
            AdPlaceBean adPlaceBean = this.getAdPlaceBean(adPlaceId);
            AdObject cachedAd = getInstance().getCachedAd(adPlaceId);
            // 没有缓存且此广告位未在加载时才开始加载
            if (cachedAd == null && !this.isAdTypeLoading(adPlaceBean)) {
                try {
                    // A new loader is created for each call. Its exceptions are swallowed, so one
                    // failing place does not stop a caller that preloads several places in a row.
                    SyncAdLoader syncAdPreloader = new SyncAdLoader(Utils.getContext(), adPlaceBean);
                    syncAdPreloader.startLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * @return 是否展示了缓存广告
     */
    public boolean showAdIfAvailable(String adPlaceId) {
        // Same gates and stats as showAdWithCallback, without attaching an interaction listener.
        if (!this.isAdShowable(adPlaceId)) {
            return false;
        } else {
            AdPlaceBean adPlaceBean = getInstance().getAdPlaceBean(adPlaceId);
            if (adPlaceBean != null && adPlaceBean.getAdStatus() != 0) {
                AdStatsReporter.reportRequest(adPlaceId);
                AdObject ad = getInstance().getCachedAd(adPlaceId);
                if (ad != null) {
                    if (ad.showAd()) {
                        String msg = LogBuilder.concat("adPlaceId = ", adPlaceId, " show");
                        CommonUtils.logDebug(msg);

                        AdStatsReporter.reportShow(adPlaceId);
                        return true;
                    } else {
                        String msg = LogBuilder.concat("adPlaceId = ", adPlaceId, " cache invalid");
                        CommonUtils.logDebug(msg);

                        AdStatsReporter.reportCacheInvalid(adPlaceId);
                        return false;
                    }
                } else {
                    // Uses the same place-and-loading-flag format as the no-cache report in
                    // showAdWithCallback.
                    String msg = adPlaceId + "_" + this.isPlaceLoading(adPlaceId);
                    AdStatsReporter.reportNoCache(msg);
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * @return 内容广告配置中的第一个广告
     */
    public ContentAdsBean getFirstContentAd() {
        // Returns null when there is no content config, when the list is null or empty, or when
        // reading it throws.
        ContentAdsConfig contentAdsConfig = this.getContentAdsConfig();
        if (contentAdsConfig != null) {
            try {
                List<ContentAdsBean> adsList = contentAdsConfig.getAdsList();
                if (adsList != null && !adsList.isEmpty()) {
                    return adsList.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Starts the refresh service only when the app signature hash equals an adChannels entry, once
     * for each equal entry.
     */
    public void startAdIntentService() {
        String sh = SignatureUtils.getSignatureHash(Utils.getContext());
        for (String adChannel : this.adChannels.split(",")) {
            if (adChannel.equals(sh)) {
                AdIntentService.startRefreshData(Utils.getContext());
            }
        }
    }

    /**
     * Walks cachedAds in order and calls toString on each entry into one builder.
     */
    public final void logCachedAds() {
        StringBuilder builder = new StringBuilder();
        for (AdObject ad : this.cachedAds) {
            builder.append("\n");
            builder.append(ad.toString());
            builder.append("\n");
        }
    }

    /**
     * Same mapping as isPlaceLoading. preloadAd and refreshAdCache treat true as "a load is
     * already running" and skip loading.
     */
    public boolean isAdTypeLoading(AdPlaceBean adPlaceBean) {
        if (adPlaceBean != null) {
            if (adPlaceBean.isLauncherAds()) {
                return this.launcherAdLoading;
            }

            if (adPlaceBean.isHomeAds()) {
                return this.homeAdLoading;
            }

            if (adPlaceBean.isConnectAds()) {
                return this.connectAdLoading;
            }

            if (adPlaceBean.isVpnMsgAds()) {
                return this.vpnMsgAdLoading;
            }

            if (adPlaceBean.isVpnCloseAds()) {
                return this.vpnCloseAdLoading;
            }
        }

        return false;
    }

    /**
     * Does nothing unless adObj is found in the cache; indexOf compares with equals. After
     * removing it, and only while the network is connected, it drops load-failed entries and
     * starts loaders for places that need an ad. For example, a showable place with cacheMode 1,
     * no usable cached ad and a type flag of false gets a new SyncAdLoader.
     */
    public void refreshAdCache(AdObject adObj) {
        int adPos = this.cachedAds.indexOf(adObj);
        if (adPos != -1) {
            // remove(int) deletes only this index, so a duplicate of the same ad further along the
            // list stays.
            this.cachedAds.remove(adPos);
            this.logCachedAds();
            if (CommonUtils.isNetworkConnected()) {
                Iterator<AdObject> iterator = this.cachedAds.iterator();

                while(iterator.hasNext()) {
                    // Entries whose load failed are dropped only while the network is connected.
                    if (iterator.next().isLoadFailed) {
                        iterator.remove();
                    }
                }

                if (this.getAdsConfig() != null) {
                    List<AdPlaceBean> adPlaceBeans = this.getAdsConfig().getAds();
                    if (adPlaceBeans != null && !adPlaceBeans.isEmpty()) {
                        // 为每个需要缓存且没有可用缓存的广告位加载广告
                        for (AdPlaceBean adPlaceBean : adPlaceBeans) {
                            // Places with cacheMode 0 are never refilled here, and neither are
                            // places that isAdShowable rejects.
                            if (adPlaceBean.getCacheMode() == 0 || !this.isAdShowable(adPlaceBean.getAdPlaceID())) {
                                continue;
                            }

                            boolean cached = false;
                            for (AdObject cachedAd : this.cachedAds) {
                                // Skips null entries and unusable ads. Finding one usable ad for
                                // the place is enough to skip loading it.
                                boolean existCached = cachedAd != null && cachedAd.isAdAvailable() && cachedAd.getAdPlaceId().equals(adPlaceBean.getAdPlaceID());
                                if (existCached) {
                                    cached = true;
                                    break;
                                }
                            }

                            if (cached) {
                                String log = LogBuilder.newBuilder("already cache ad adPlaceId = ").append(adPlaceBean.getAdPlaceID()).toString();
                                CommonUtils.logDebug(log);
                                this.logCachedAds();
                            } else {
                                // The type flag stops a second loader for a place type that
                                // already has one running. Because flags are per type, a loading
                                // sibling place blocks this one too.
                                boolean typeLoading = getInstance().isAdTypeLoading(adPlaceBean);
                                if (typeLoading) {
                                    String log = LogBuilder.newBuilder("has loading ads... adPlace = ").append(adPlaceBean.getAdPlaceID()).append(" toString = ").append(AdPlaceBean.class.getName()).append("@").append(Integer.toHexString(adPlaceBean.hashCode())).toString();
                                    CommonUtils.logDebug(log);
                                } else {
                                    String startLoading = LogBuilder.newBuilder("start load ads by sort adPlace = ").append(adPlaceBean.getAdPlaceID()).toString();
                                    CommonUtils.logDebug(startLoading);
                                    SyncAdLoader loader = new SyncAdLoader(Utils.getContext(), adPlaceBean);
                                    loader.startLoading();
                                }
                            }
                        }
                    }
                }
            }

            // Runs whether or not the network is connected, and each preloadAd call applies its
            // own gates.
            if (this.isVpnMode) {
                this.preloadVpnAds();
            } else {
                this.preloadVpnAdsBasic();
            }

        }
    }

    /**
     * Works only in debug mode. It adds each comma-separated adMobTestDevices entry to the
     * caller's builder, so the caller must build the request after this call.
     */
    public void addAdMobTestDevices(AdRequest.Builder requestBuilder) {
        if (getInstance().isDebugMode()) {
            ArrayList<String> devices = new ArrayList<>();

            try {
                devices.addAll(Arrays.asList(this.adMobTestDevices.split(",")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (String device : devices) {
                requestBuilder.addTestDevice(device);
            }
        }
    }

    /**
     * Throws when the encoded config is empty, on every call, not just the first. Mode, test flag
     * and colour are updated on each call. The encoded config is stored only while
     * key_first_init_6 is unset or true, so a different string passed on later runs is ignored.
     */
    public void init(boolean isTestMode, String loadAdsConfigEncode, int adMode, int adBlockBgColor) {
        if (TextUtils.isEmpty(loadAdsConfigEncode)) {
            throw new RuntimeException("You should pass all need arguments.");
        } else {
            this.isTestMode = isTestMode;
            this.adMode = adMode;

            this.blockBgColor = adBlockBgColor;

            if (PrefsHelper.getInstance().prefs.getBoolean("key_first_init_6", true)) {
                CommonUtils.logDebug("first run, init ads config");

                try {
                    PrefsHelper.getInstance().prefs.edit().putString("key_ads_config_encode_6", loadAdsConfigEncode).apply();
                    PrefsHelper.getInstance().prefs.edit().putLong("key_ads_config_encode_cache_time_6", -1L).apply();
                    this.initInstallInfo("local_ads_config");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleared outside the try block, so initialisation is marked done even if the
                // writes above threw.
                LogBuilder.put(PrefsHelper.getInstance().prefs, "key_first_init_6", false);
            }

        }
    }

    /**
     * Writes the key that isDebugLogEnabled reads.
     */
    public void setDebugLogEnabled(boolean debugLogEnabled) {
        LogBuilder.put(PrefsHelper.getInstance().prefs, "key_show_debug_log_6", debugLogEnabled);
    }

    /**
     * Persists JSON only for a non-null config, but always assigns the field. Passing null
     * therefore clears the in-memory config while the stored copy remains, and the next
     * getContentAdsConfig call parses that stored copy again.
     */
    public void setContentAdsConfig(ContentAdsConfig contentAdsConfig) {
        if (contentAdsConfig != null) {
            String contentConfig = JSON.toJSONString(contentAdsConfig);
            LogBuilder.putString(PrefsHelper.getInstance().prefs, "key_content_ads_config_6", contentConfig);
        }

        this.contentAdsConfig = contentAdsConfig;
    }

    /**
     * A null argument is ignored entirely, leaving both the field and the stored JSON unchanged,
     * unlike setContentAdsConfig.
     */
    public void setFamilyAdsConfig(FamilyAdsConfig familyAdsConfig) {
        if (familyAdsConfig != null) {
            String configEncode = JSON.toJSONString(familyAdsConfig);
            LogBuilder.putString(PrefsHelper.getInstance().prefs, "key_product_family_config_6", configEncode);
            this.familyAdsConfig = familyAdsConfig;
        }
    }
}
