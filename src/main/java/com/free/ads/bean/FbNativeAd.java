/*
 * Wraps a Facebook Audience Network native ad with the same lifecycle as the interstitial wrapper.
 * setAdListener forwards SDK events to the base callbacks and stamps cacheTime on load. loadAd
 * asks the SDK to cache all media. showAd does not render adItem itself and hands display to
 * NativeIntAd by placement and unit ID.
 */
package com.free.ads.bean;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.mix.NativeIntAd;
import com.free.base.helper.util.Utils;

import app.ads.cache.AdCacheManager;
import app.util.log.Logger;

public class FbNativeAd extends AdObject<NativeAd> {
    public FbNativeAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
    }

    @Override
    public void setAdListener() {
        this.adItem.setAdListener(new NativeAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                onBaseAdClicked();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // cacheTime starts the 50-minute freshness window that isAdAvailable checks.
                cacheTime = System.currentTimeMillis();
                onBaseAdLoadSuccess();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("onError getErrorCode =  " + adError.getErrorCode() + " getErrorMessage = " + adError.getErrorMessage() + " adPlaceId = " + adPlaceId);
                // Unlike the interstitial wrapper, the ad is not destroyed here, and only the
                // failure flag is set.
                isLoadFailed = true;
                onBaseAdLoadError(adError.getErrorCode());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onBaseAdShow();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
    }

    @Override
    public void destroy() {
        adItem.destroy();
    }

    @Override
    public boolean isAdAvailable() {
        return System.currentTimeMillis() - cacheTime < 3000000 && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // True only before a load finishes or fails, matching the interstitial wrapper.
        return !isLoadFailed && !adItem.isAdLoaded();
    }

    @Override
    public void loadAd() {
        startLoadTime = System.currentTimeMillis();
        AdCacheManager.getInstance().addTestDevices();
        // MediaCacheFlag.ALL asks the SDK to download the ad's media along with the ad data.
        adItem.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // Only the placement key and unit ID are passed, so NativeIntAd finds the loaded ad
            // from those.
            NativeIntAd.show(Utils.getContext(), this.adPlaceId, this.adSourcesBean.getAdPlaceID());
            return true;
        }
        return false;
    }

}
