/*
 * Shows a big native ad for the "vpn_close" place when it is configured, else for "vpn_shouye2",
 * but only if one is already cached. Attaching to a window calls loadAd, which renders the cached
 * ad when the place is showable and never starts a load or shows a placeholder. Detaching reports
 * when nothing was shown and destroys the ad. Stats go to AdStatsReporter keyed by the place id.
 */
package com.free.ads.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

import app.ads.cache.AdCacheManager;
import app.core.stats.AdStatsReporter;
import ads.splash.ui.AdViewBinder;

import app.util.log.Logger;

public class ExitNativeNoLoadAdView extends FrameLayout {
    public FrameLayout adContainer;
    /**
     * Defaults to the cache manager's adMode. The two-argument constructor sets it before
     * setupViews, and setAdTheme can change it until showAd runs.
     */
    public int adTheme = AdCacheManager.getInstance().adMode;
    public String adPlaceId = "vpn_shouye2";
    public AdObject adObject;
    public AdPlaceBean adPlaceBean;
    public boolean adShown;

    public ExitNativeNoLoadAdView(Context context) {
        super(context);
        setupViews(context);
    }

    public ExitNativeNoLoadAdView(Context context, int adTheme) {
        super(context);
        this.adTheme = adTheme;
        setupViews(context);
    }


    public ExitNativeNoLoadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ExitNativeNoLoadAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_big_native_layout, this);
        adContainer = findViewById(R.id.ad_native_container);
        if (AdCacheManager.getInstance().getAdPlaceBean("vpn_close") != null) {
            adPlaceId = "vpn_close";
        } else {
            adPlaceId = "vpn_shouye2";
        }
    }

    public void destroyAd() {
        if (adObject != null) {
            adObject.destroy();
        }
    }

    public final void showAd() {
        // Visibility is not changed here, so the view keeps whatever it had, and only a render
        // exception sets it to GONE. Completion is reported even after a failed render.
        if (adObject != null) {
            adObject.setAdStyle(11);
            adShown = true;
            try {
                boolean rendered = AdViewBinder.renderAd(adObject, adContainer, adTheme);
                AdStatsReporter.reportRendered(adPlaceId + "_" + rendered);
            } catch (Exception e) {
                e.printStackTrace();
                setVisibility(GONE);
                AdStatsReporter.reportRenderError(adPlaceId);
            }
            AdStatsReporter.reportComplete(adPlaceId);
        } else {
            AdStatsReporter.reportStatus(adPlaceId + "_AdsViewInvisible");
        }
    }


    public void loadAd() {
        // Any ad from an earlier attach is destroyed first, so a reattach renders a fresh cache
        // entry or nothing.
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }

        AdStatsReporter.reportStart(adPlaceId);

        try {
            adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(adPlaceId);

            // A missing bean makes getAdPlaceID throw NullPointerException, which is caught below.
            // A showable place with no cached ad just leaves the container empty.
            if (AdCacheManager.getInstance().isAdShowable(adPlaceBean.getAdPlaceID())) {
                adObject = AdCacheManager.getInstance().getCachedAd(adPlaceBean.getAdPlaceID());

                if (adObject != null) {
                    showAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAdTheme() {
        return adTheme;
    }

    public void setAdTheme(int adTheme) {
        this.adTheme = adTheme;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("onAttachedToWindow");
        loadAd();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // When nothing was shown, the status embeds the loading state, e.g.
        // "vpn_shouye2_true_AdsViewInvisible" when isPlaceLoading gives true.
        if (!adShown) {
            AdStatsReporter.reportStatus(adPlaceId + "_" + AdCacheManager.getInstance().isPlaceLoading(adPlaceId) + "_AdsViewInvisible");
        }
        Logger.log("onDetachedFromWindow");
        destroyAd();
    }

}
