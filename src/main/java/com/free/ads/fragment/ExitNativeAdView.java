/*
 * Shows a big native ad in place of itself, using the "vpn_close" place when it is configured and
 * "vpn_shouye2" otherwise. Attaching to a window registers with the default EventBus and calls
 * loadAd. loadAd shows a cached ad right away, starts a SyncAdLoader, or, if a load of that ad
 * type is already running, shows a shimmer placeholder and waits. The LoadAdsSuccessEvent and
 * LoadAdsFailedEvent handlers act only for this view's place and only while the loading flag is
 * set; they then show the ad or hide the view. Detaching unregisters the view and destroys the ad
 * and loader, and each step is reported to AdStatsReporter keyed by the place id.
 */
package com.free.ads.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;

import app.widget.skeleton.LoadingPlaceholder;
import app.widget.skeleton.ViewSwapper;

import app.ads.cache.AdCacheManager;
import app.ads.cache.SyncAdLoader;
import app.ads.fragment.ExitNativeAdListener;
import app.core.stats.AdStatsReporter;
import ads.splash.ui.AdViewBinder;

import app.util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.greenrobot.eventbus.ThreadMode;

public class ExitNativeAdView extends FrameLayout {
    public FrameLayout adContainer;
    public LoadingPlaceholder loadingHelper;
    public boolean loading;
    /**
     * Read once from the cache manager's adMode when the view is built; setAdTheme can override it
     * before showAd renders.
     */
    public int adTheme = AdCacheManager.getInstance().adMode;
    public String adPlaceId = "vpn_shouye2";
    public AdObject adObject;
    public SyncAdLoader adLoader;
    public AdPlaceBean adPlaceBean;
    public boolean adShown;

    public ExitNativeAdView(Context context) {
        super(context);
        setupViews(context);
    }

    public ExitNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ExitNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_big_native_layout, this);
        adContainer = findViewById(R.id.ad_native_container);

        // The place id is fixed at construction, so a "vpn_close" config that appears later is not
        // picked up by this view.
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

        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    /**
     * 不打印日志
     */
    public final void hide() {
        setVisibility(GONE);
    }

    public final void showAd() {
        if (adObject != null) {
            setVisibility(VISIBLE);
            adObject.setAdStyle(11);
            adShown = true;
            try {
                // renderAd's boolean is appended to the place id for stats, e.g. "vpn_close_true".
                // An exception instead hides the view and reports a render error.
                boolean rendered = AdViewBinder.renderAd(adObject, adContainer, adTheme);
                AdStatsReporter.reportRendered(adPlaceId + "_" + rendered);
            } catch (Exception e) {
                e.printStackTrace();
                hide();
                AdStatsReporter.reportRenderError(adPlaceId);
            }
            // Runs whether rendering succeeded or not, so any loading placeholder is taken down
            // and loading cleared before completion is reported.
            resetContainer();
            AdStatsReporter.reportComplete(adPlaceId);
        } else {
            AdStatsReporter.reportStatus(adPlaceId + "_AdsViewInvisible");
        }
    }

    /**
     * Stops the loading shimmer and puts the ad container back in its parent.
     */
    public final void resetContainer() {
        loading = false;
        // Stops the shimmer, then reverses the ViewSwapper: the placeholder now in the parent is
        // removed, and the original source view is re-added at its saved index with its saved
        // layout params. With no loadingHelper or no parent, only the loading flag is cleared.
        if (loadingHelper != null) {
            if (loadingHelper.replacer.getReplacementView() instanceof ShimmerLayout) {
                ((ShimmerLayout) loadingHelper.replacer.getReplacementView()).stopShimmerAnimation();
            }
            ViewSwapper swapper = loadingHelper.replacer;
            ViewGroup parent = swapper.parent;
            if (parent != null) {
                parent.removeView(swapper.currentView);
                swapper.parent.addView(swapper.sourceView, swapper.index, swapper.layoutParams);
                swapper.currentView = swapper.sourceView;
                swapper.replacementView = null;
            }
        }
    }

    public final void showLoading() {
        loading = true;
        // The placeholder is built once around adContainer with the loading layout and kept in
        // loadingHelper, so later calls just show it again.
        if (loadingHelper == null) {
            LoadingPlaceholder.Builder builder = new LoadingPlaceholder.Builder(adContainer);
            builder.layoutResId = R.layout.ad_admob_adv_unified_big_cta_layout_loading;
            LoadingPlaceholder placeholder = new LoadingPlaceholder(builder, null);
            placeholder.show();
            loadingHelper = placeholder;
        } else {
            loadingHelper.show();
        }
    }

    public static void startLoading(ExitNativeAdView view) {
        view.showLoading();
    }

    public static void stopLoading(ExitNativeAdView view) {
        view.resetContainer();
    }

    public void loadAd() {
        // Any ad from an earlier attach is destroyed first, so each loadAd starts from an empty
        // adObject.
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }

        AdStatsReporter.reportStart(adPlaceId);

        try {
            adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(adPlaceId);

            // If no bean exists for adPlaceId, getAdPlaceID throws NullPointerException, which the
            // catch swallows, leaving the view empty.
            if (AdCacheManager.getInstance().isAdShowable(adPlaceBean.getAdPlaceID())) {
                adObject = AdCacheManager.getInstance().getCachedAd(adPlaceBean.getAdPlaceID());

                if (adObject != null) {
                    showAd();
                } else {
                    // When a load for this ad type is already in progress, no second loader
                    // starts. The placeholder shows instead, and because loading is now true, the
                    // success or failure event finishes the job.
                    final boolean typeLoading = AdCacheManager.getInstance().isAdTypeLoading(adPlaceBean);

                    if (!typeLoading) {
                        // adLoader keeps the loader that startLoading returns, so destroyAd can
                        // stop it on detach.
                        SyncAdLoader loader = new SyncAdLoader(getContext(), adPlaceBean);
                        loader.listener = new ExitNativeAdListener(ExitNativeAdView.this);
                        adLoader = loader.startLoading();
                    } else {
                        showLoading();
                    }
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

        // Registering before loadAd means events posted once loading starts can reach this view;
        // it is unregistered on detach.
        EventBus.getDefault().register(this);

        loadAd();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If no ad was shown, the report includes the loading state, e.g.
        // "vpn_close_false_AdsViewInvisible" when isPlaceLoading gives false.
        if (!adShown) {
            AdStatsReporter.reportStatus(adPlaceId + "_" + AdCacheManager.getInstance().isPlaceLoading(adPlaceId) + "_AdsViewInvisible");
        }
        Logger.log("onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
        destroyAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsFailedEvent adsFailedEvent) {
        if (TextUtils.equals(adsFailedEvent.getAdPlaceId(), adPlaceId)) {

            // Events for this place are ignored unless a placeholder is showing. A failure after
            // an ad was already shown does not hide it, since showAd cleared loading through
            // resetContainer.
            if (loading) {
                resetContainer();
                hide();
                AdStatsReporter.reportStatus(adPlaceId + "_LoadFailed");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsSuccessEvent adsSuccessEvent) {
        if (TextUtils.equals(adsSuccessEvent.getAdPlaceId(), adPlaceId)) {
            if (loading) {
                // The ad is taken from the cache by place id. If it is null, showAd only reports
                // the view as invisible, and the placeholder and loading flag stay as they are.
                adObject = AdCacheManager.getInstance().getCachedAd(adPlaceId);
                showAd();
            }
        }
    }
}
