/*
 * Base for one ad unit of SDK type T, tracking its load timing and state and reporting its
 * lifecycle. Subclasses call the onBase hooks from their SDK callbacks; each hook stamps times or
 * flags, reports a stats event under the reporting id and forwards to the load or interaction
 * listener when one is set. setAdItem must come before any load or show because it installs the
 * SDK listener through setAdListener. onBaseAdShow keeps a per-placement show count in
 * preferences, which setAdStyle later reads to rotate styles.
 */
package com.free.ads.bean;

import com.free.ads.config.AdSourcesBean;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;

import app.util.log.Logger;
import app.ads.loader.listener.AdInteractionListener;
import app.ads.loader.listener.AdLoadListener;
import app.modules.ads.callback.AdOnRewardedCallback;
import app.core.stats.AdStatsReporter;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.ui.CommonUtils;

public abstract class AdObject<T> {

    /**
     * 60 × 50 × 1000 = 3,000,000 ms, so a loaded ad counts as fresh for 50 minutes after
     * cacheTime.
     */
    public static final int EXPIRED_TIME = 60 * 50 * 1000;
    /**
     * Error codes are negative so they stay apart from codes passed in from an ad SDK.
     */
    public static final int AD_ERROR_CODE_VIP = -300;
    public static final int AD_ERROR_CODE_LOAD_EXCEPTION = -100;
    public static final int AD_ERROR_CODE_STATUS_OFF = -200;

    /**
     * Receives load start, success and failure; may be null.
     */
    public AdLoadListener adCallback;
    /**
     * Receives clicks and closes; may be null.
     */
    public AdInteractionListener adClickCallback;

    public String adPlaceId;
    public AdSourcesBean adSourcesBean;
    public T adItem;
    /**
     * Set at load success and read for the freshness check and getCachedSeconds; zero until then.
     */
    public long cacheTime;
    public int adStyle;
    public long startLoadTime;
    public long loadFinishTime;
    public long loadSuccessTime;
    public long createTime = System.currentTimeMillis();
    public boolean isLoadFailed;
    public boolean isLoadSuccess;

    public AdObject() {
    }

    public AdObject(String adPlaceId, AdSourcesBean adSourcesBean) {
        this.adPlaceId = adPlaceId;
        this.adSourcesBean = adSourcesBean;
    }

    public void onBaseAdLoadStart() {
        startLoadTime = System.currentTimeMillis();
        CommonUtils.showToast(this, 0, null);
        AdStatsReporter.reportLoadStart(getAdObjectAdPlaceId());
        if (adCallback != null) adCallback.onLoadStart();
    }

    public abstract void setAdListener();

    /**
     * Success, finish and cache times are all set from the clock here, so a subclass's freshness
     * check is measured from the moment of loading.
     */
    public void onBaseAdLoadSuccess() {
        isLoadSuccess = true;
        loadSuccessTime = System.currentTimeMillis();
        loadFinishTime = System.currentTimeMillis();
        cacheTime = System.currentTimeMillis();
        CommonUtils.showToast(this, 1, null);
        AdStatsReporter.reportLoadSuccess(getAdObjectAdPlaceId());
        if (adCallback != null) adCallback.onLoadSuccess(this);

    }

    public void onBaseAdLoadError(int errorCode) {
        isLoadFailed = true;
        loadFinishTime = System.currentTimeMillis();
        CommonUtils.showToast(this, 2, String.valueOf(errorCode));
        AdStatsReporter.reportLoadFailed(getAdObjectAdPlaceId(), errorCode);
        if (adCallback != null) adCallback.onLoadFailed(errorCode);

    }

    /**
     * Increments the stored count under the same reporting-id key setAdStyle reads, e.g. 4 becomes
     * 5; it then reports an impression but calls no listener.
     */
    public void onBaseAdShow() {
        String id = getAdObjectAdPlaceId();
        String key = "ad_place_" + id;
        int adPlaceShowTimes = PrefsHelper.getInstance().getInt(key, 0);
        adPlaceShowTimes = adPlaceShowTimes + 1;
        PrefsHelper.getInstance().putInt(key, adPlaceShowTimes);
        String impressionId = getAdObjectAdPlaceId();
        Logger.debug("adPlaceId = " + impressionId + " reportAdsImpressionEvent");
        AdStatsReporter.reportEvent("AdsImpression_" + impressionId);
    }

    public void onBaseAdClicked() {
        String id = getAdObjectAdPlaceId();
        Logger.debug("adPlaceId = " + id + " reportAdsClickEvent");
        AdStatsReporter.reportEvent("AdsClick_" + id);
        if (adClickCallback != null) {
            adClickCallback.onAdClicked();
        }
    }

    public void onBaseAdClosed() {
        String id = getAdObjectAdPlaceId();
        Logger.debug("adPlaceId = " + id + " reportAdsCloseEvent");
        AdStatsReporter.reportEvent("AdsClose_" + id);
        if (adClickCallback != null) {
            adClickCallback.onAdClosed();
        }
    }

    public void onBaseAdOnRewardVideoStarted() {

    }

    public void onBaseAdOnRewardVideoOpened() {

    }

    public void onBaseAdOnRewarded(RewardItem rewardItem) {

    }

    public void onBaseAdOnRewardVideoClosed() {

    }

    public void setAdOnRewardedCallback(AdOnRewardedCallback adOnRewardedCallback) {
    }

    public AdOnRewardedCallback adOnRewardedCallback;

    /**
     * Builds the reporting id as adPlaceId, an underscore and the last four characters of the
     * source's placement id, e.g. "home" with "abc123456" gives "home_3456". A placement id
     * shorter than four characters, or a null one, throws inside the try, and the bare adPlaceId
     * is returned instead.
     */
    private String getAdObjectAdPlaceId() {
        AdSourcesBean adSourcesBean = this.adSourcesBean;
        if (adSourcesBean != null) {
            String adPlaceID = adSourcesBean.getAdPlaceID();
            try {
                adPlaceID = adPlaceID.substring(adPlaceID.length() - 4);
                return adPlaceId + "_" + adPlaceID;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adPlaceId;
    }

    /**
     * Returns this so a caller can chain it after construction.
     */
    public AdObject setAdCallback(AdLoadListener adCallback) {
        this.adCallback = adCallback;
        return this;
    }

    public AdSourcesBean getAdSourcesBean() {
        return adSourcesBean;
    }

    public void setAdSourcesBean(AdSourcesBean adSourcesBean) {
        this.adSourcesBean = adSourcesBean;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /**
     * Style 4 rotates through styles 1, 2 and 3 by the show count that onBaseAdShow stores, e.g.
     * count 5 gives index 5 % 3 = 2 and style 3. Any other value is stored unchanged.
     */
    public void setAdStyle(int adStyle) {
        if (adStyle == 4) {
            int styles[] = {1, 2, 3};
            String id = getAdObjectAdPlaceId();
            // The same key onBaseAdShow counts under: the suffixed reporting id.
            String key = "ad_place_" + id;
            int adPlaceShowTimes = PrefsHelper.getInstance().getInt(key, 0);
            int index = adPlaceShowTimes % styles.length;
            int finalStyle = styles[index];
            CommonUtils.logDebug(new StringBuilder("adPlaceId = ")
                    .append(this.adPlaceId)
                    .append(" showCount = ")
                    .append(adPlaceShowTimes)
                    .append(" index = ")
                    .append(index)
                    .append(" finalStyle = ")
                    .append(finalStyle)
                    .toString());
            adStyle = finalStyle;
        }
        this.adStyle = adStyle;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public abstract void loadAd();


    public abstract boolean isAdAvailable();

    public abstract boolean showAd();

    public abstract void destroy();

    public abstract boolean isLoading();

    /**
     * Setting the item also attaches the subclass's SDK listener, so a later swap of the item gets
     * its own listener.
     */
    public void setAdItem(T adItem) {
        this.adItem = adItem;
        setAdListener();
    }

    public T getAdItem() {
        return adItem;
    }

    public void checkIfAddAdmobNPA(AdRequest.Builder builder) {
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * Returns -1 while nothing has been loaded (cacheTime not positive); otherwise the seconds
     * since cacheTime, as computed by TimeFormatter.
     */
    public long getCachedSeconds() {
        long currentTimeMillis = System.currentTimeMillis();
        if (cacheTime > 0) {
            return TimeFormatter.diffInSeconds(currentTimeMillis, cacheTime, 1000);
        }
        return -1;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public void setStartLoadTime(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    public long getLoadFinishTime() {
        return loadFinishTime;
    }

    public void setLoadFinishTime(long loadFinishTime) {
        this.loadFinishTime = loadFinishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "AdObject{" +
                "\n\tadPlaceId='" + adPlaceId + '\'' +
                "\n\tcacheSeconds=" + getCachedSeconds() + "s" +
                "\n\tadPlacementId = " + (adSourcesBean == null ? null : adSourcesBean.getAdPlaceID()) +
                "\n\tcacheTime=" + TimeFormatter.format(cacheTime) +
                "\n\tcreateTime=" + TimeFormatter.format(createTime) +
                "\n" +
                '}';
    }

    public void setAdClickCallback(AdInteractionListener adCallback) {
        this.adClickCallback = adCallback;
    }
}
