/*
 * Wraps a Facebook Audience Network interstitial. setAdListener routes SDK events to the base
 * callbacks and records cache and load-finish times. loadAd records the start time and begins
 * loading, and showAd displays the ad only while it is still fresh. adItem is dereferenced without
 * checks, so it must be set before any of these methods run.
 */
package com.free.ads.bean;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.free.ads.config.AdSourcesBean;

import app.ads.cache.AdCacheManager;
import app.util.log.Logger;

public class FbIntAd extends AdObject<InterstitialAd> {

    public FbIntAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);

    }

    @Override
    public void setAdListener() {
        this.adItem.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                onBaseAdClicked();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // cacheTime starts the 50-minute window checked by isAdAvailable.
                cacheTime = System.currentTimeMillis();
                loadFinishTime = System.currentTimeMillis();
                onBaseAdLoadSuccess();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("onError getErrorCode =  " + adError.getErrorCode() + " getErrorMessage = " + adError.getErrorMessage());
                isLoadFailed = true;
                loadFinishTime = System.currentTimeMillis();
                // The failed SDK ad is destroyed at once, before the error is reported upward.
                adItem.destroy();
                onBaseAdLoadError(adError.getErrorCode());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onBaseAdClosed();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onBaseAdShow();
            }
        });
    }

    @Override
    public void destroy() {
        adItem.destroy();
    }

    @Override
    public boolean isAdAvailable() {
        // 3000000 ms is 50 minutes, and the SDK must also report the ad as loaded.
        return System.currentTimeMillis() - cacheTime < 3000000 && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // Counts as loading only while there has been no failure and no completed load, so it is
        // false after either outcome.
        return !isLoadFailed && !adItem.isAdLoaded();
    }

    @Override
    public void loadAd() {
        startLoadTime = System.currentTimeMillis();
        AdCacheManager.getInstance().addTestDevices();
        adItem.loadAd();
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        // Any exception from the cache refresh or from show is caught, and false is returned.
        try {
            if (isAdAvailable()) {
                // The cache manager is told about this ad before it is displayed.
                AdCacheManager.getInstance().refreshAdCache(this);
                adItem.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
