/*
 * Wraps an AdMob unified native ad so the shared ad layer can load, check and show it. loadAd
 * builds an AdLoader with video and AdChoices options, stores it in adLoader and sends the
 * request. The load callback sets isLoaded, stores the ad and reports success. The AdListener
 * forwards clicks, failures and impressions to the base callbacks. isAdAvailable and isLoading
 * read that shared state, and showAd hands display to NativeIntAd instead of showing the stored ad
 * itself.
 */
package com.free.ads.bean;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.free.ads.config.AdSourcesBean;
import com.free.ads.mix.NativeIntAd;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;

import app.ads.cache.AdCacheManager;
import app.core.AppConfig;

import java.util.Locale;

/**
 * Ad wrapper class, only unified ad units.
 */

public class AdmobUnifiedAdvanceAd extends AdObject<UnifiedNativeAd> {

    /**
     * Created anew on each loadAd call, so isLoading reports false until the first load starts.
     */
    public AdLoader adLoader;
    /**
     * Set to true only by the unified-ad loaded callback, and read by isAdAvailable.
     */
    public boolean isLoaded;


    /**
     * The format type on the passed config is overwritten whatever the config held, so every
     * caller sharing that AdSourcesBean sees "adv_nav" afterwards.
     */
    public AdmobUnifiedAdvanceAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
        /*写死，APP 接入 ADMOB UNI ADVANCED NATIVE 都当成 NAV 来注册广告占位*/
        adSourcesBean.setAdFormatType("adv_nav");
    }

    /**
     * Left empty because all callbacks are attached to the AdLoader builder inside loadAd.
     */
    @Override
    public void setAdListener() {

    }

    @Override
    public void destroy() {
        // adItem is only set once a load succeeds, so destroy before that does nothing.
        if (this.adItem != null) {
            this.adItem.destroy();

        }

    }

    @Override
    public boolean isAdAvailable() {
        // 3000000 ms is 50 minutes, and both freshness and the loaded flag are needed; for
        // example, an ad cached 40 minutes ago gives 2400000 < 3000000 and is available, while one
        // cached 55 minutes ago gives 3300000 and is not.
        return System.currentTimeMillis() - this.cacheTime < 3000000 && isLoaded;
    }

    @Override
    public boolean isLoading() {
        return (this.adLoader != null && this.adLoader.isLoading());
    }

    @Override
    public void loadAd() {
        // The request uses the ad unit ID from the config, while adPlaceId stays the app's own
        // placement key.
        AdLoader.Builder builder = new AdLoader.Builder(Utils.getContext(), this.adSourcesBean.getAdPlaceID());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                isLoaded = true;
                setAdItem(unifiedNativeAd);
                onBaseAdLoadSuccess();
            }
        });
        boolean videoAdMute = AppConfig.isVideoAdsMute();
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(videoAdMute)
                .build();
        NativeAdOptions.Builder nativeOptionsBuilder = new NativeAdOptions.Builder();
        // Defaults to left-to-right, because below API 17 the locale's layout direction is not
        // queried.
        boolean isRTL = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            isRTL = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        }

        // Full-screen styles (2, 3 and 0) place AdChoices on the opposite corner
        if (isRTL) {
            // Example: an RTL locale with adStyle 3 and screen "full" gets TOP_RIGHT, while
            // adStyle 1 in the same locale gets TOP_LEFT.
            if ((adStyle == 2 || adStyle == 3 || adStyle == 0) && TextUtils.equals(adSourcesBean.getAdScreen(), "full")) {

                nativeOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            } else {

                nativeOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
            }

        } else {

            // In left-to-right locales the usual corner is top-right, and only full-screen styles
            // 0, 2 and 3 move AdChoices to top-left.
            if ((adStyle == 2 || adStyle == 3 || adStyle == 0) && TextUtils.equals(adSourcesBean.getAdScreen(), "full")) {

                nativeOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
            } else {

                nativeOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            }
        }

        nativeOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(nativeOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onBaseAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The failure flag is set before the base error callback runs, so anything it
                // triggers already sees the failed state.
                isLoadFailed = true;
                onBaseAdLoadError(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                onBaseAdShow();
                // Only for the "voip_rewardvideo" placement, an impression also counts as a
                // finished reward video, with a reward whose type is the placement ID and whose
                // amount is fixed at 50.
                if (TextUtils.equals(AdmobUnifiedAdvanceAd.this.adPlaceId, "voip_rewardvideo")) {
                    onBaseAdOnRewardVideoStarted();
                    onBaseAdOnRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return adPlaceId;
                        }

                        @Override
                        public int getAmount() {
                            return 50;
                        }
                    });
                }
            }


        });

        // Built only after every option and listener has been set on the builder, since the loader
        // is created from the builder's state at this point.
        this.adLoader = builder.build();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Test devices and the non-personalised-ads setting go on the request builder before it is
        // built.
        AdCacheManager.getInstance().addAdMobTestDevices(requestBuilder);
        checkIfAddAdmobNPA(requestBuilder);
        this.adLoader.loadAd(requestBuilder.build());

        // Load start is reported after the request has been sent.
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // Only the placement key and unit ID are passed on, so NativeIntAd finds the ad to
            // display from those.
            NativeIntAd.show(Utils.getContext(), this.adPlaceId, this.adSourcesBean.getAdPlaceID());
            return true;
        }


        return false;
    }


}
