/*
 * Wraps one interstitial ad from the Google Mobile Ads SDK in the AdObject lifecycle. loadAd
 * builds a request with the manager's test devices and the NPA hook and then fires the start hook.
 * The SDK listener maps failure, load, close and leaving the app onto the base hooks. showAd plays
 * the ad only while it is loaded and younger than EXPIRED_TIME.
 */
package com.free.ads.bean;

import com.free.ads.config.AdSourcesBean;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.cache.AdCacheManager;

public class AdmobIntAd extends AdObject<InterstitialAd> {
    public AdmobIntAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);

    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdCacheManager.getInstance().addAdMobTestDevices(builder);
        checkIfAddAdmobNPA(builder);
        AdRequest adRequest = builder.build();
        InterstitialAd adItem = getAdItem();
        // getAdItem must already be set through setAdItem, or this throws.
        adItem.loadAd(adRequest);
        onBaseAdLoadStart();
    }

    @Override
    public void setAdListener() {
        getAdItem().setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                onBaseAdLoadError(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onBaseAdLoadSuccess();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onBaseAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app is the signal this class treats as a click.
                onBaseAdClicked();
            }

        });
    }

    @Override
    public boolean showAd() {

        // Any exception while showing is logged and reported as false, the same result as an ad
        // that is not ready.
        try {
            boolean adAvailable = isAdAvailable();
            if (adAvailable) {
                // The show is counted and the cache refreshed before show() is called, so both run
                // even if the SDK does not then display the ad.
                onBaseAdShow();
                AdCacheManager.getInstance().refreshAdCache(this);

                getAdItem().show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isAdAvailable() {
        // True while under 50 minutes have passed since load success, e.g. loaded 49 minutes ago
        // passes and 51 minutes ago fails.
        boolean expire = System.currentTimeMillis() - cacheTime < EXPIRED_TIME;
        boolean loaded = getAdItem().isLoaded();
        return expire && loaded;
    }

    @Override
    public boolean isLoading() {
        return getAdItem().isLoading();
    }


    @Override
    public void destroy() {

    }


}
