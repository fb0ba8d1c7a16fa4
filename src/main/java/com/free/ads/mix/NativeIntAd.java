/*
 * Shows a cached native ad full-screen as its own activity. The static show launcher passes a
 * place ID and a placement ID as extras. onCreate validates both, fetches the matching ad from
 * AdCacheManager plus the place config keyed by the ad's own place ID, and closes at the first
 * missing piece. initViews renders the ad and reports whether it was shown. Failures and a click
 * on the ad go through closeNativeAd, which fires the ad's close callbacks before finishing.
 */
package com.free.ads.mix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.free.ads.R;
import com.free.ads.base.BaseAdActivity;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

import app.ads.cache.AdCacheManager;
import app.ads.loader.listener.AdClickListener;
import ads.splash.ui.AdViewBinder;
import app.core.stats.AdStatsReporter;
import app.ui.CommonUtils;

import java.util.Random;

public class NativeIntAd extends BaseAdActivity {
    /**
     * Set in onCreate from the cache; it stays null when an earlier check fails, which is why
     * closeNativeAd and onDestroy test it.
     */
    public AdObject adObject;
    public AdPlaceBean adPlaceBean;

    /**
     * Fires the reward-video close callback only for the voip_rewardvideo place, then the general
     * close callback, and requests finish only after both have run.
     */
    private void closeNativeAd() {
        AdPlaceBean adPlaceBean = this.adPlaceBean;
        if (adPlaceBean != null && TextUtils.equals(adPlaceBean.getAdPlaceID(), "voip_rewardvideo") && this.adObject != null) {
            this.adObject.onBaseAdOnRewardVideoClosed();
        }
        if (this.adObject != null) {
            this.adObject.onBaseAdClosed();
        }
        finish();
    }

    private void initViews() {
        ViewGroup nativeAdContainer = findViewById(R.id.ad_native_container);
        // The random background is skipped for ad style 2; every other style gets it.
        if (this.adObject.getAdStyle() != 2) {
            setRandomColorBackground(nativeAdContainer);
        }
        CommonUtils.createStatusBarView(this, Color.argb(0, 0, 0, 0));
        // Top padding equal to the status bar height keeps the ad below the transparent status bar
        // view created just above.
        nativeAdContainer.setPadding(0, CommonUtils.getStatusBarHeight(), 0, 0);
        try {
            // Clicking the rendered ad closes this screen through the listener. The stat name
            // joins the place ID and the render result, so place splash with a failed render
            // reports splash_false, and a false result closes the activity straight away.
            boolean adShown = AdViewBinder.renderAd(this.adObject, nativeAdContainer, 0, new AdClickListener() {
                @Override
                public void onClick(View view) {
                    NativeIntAd.this.closeNativeAd();
                }
            });
            AdStatsReporter.reportShowResult(this.adPlaceBean.getAdPlaceID() + "_" + adShown);
            if (!adShown) {
                closeNativeAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.adPlaceBean != null) {
                AdStatsReporter.reportShowException(this.adPlaceBean.getAdPlaceID());
            }
            closeNativeAd();
        }
    }

    private void setWindowAnimation() {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // nextInt(10) yields 0 to 9 and % 5 folds that to 0 to 4; for example 7 gives 2, the
        // down-to-up animation.
        int animIndex = new Random().nextInt(10) % 5;
        switch (animIndex) {
            case 0:
                wlp.windowAnimations = R.style.AdSlideInFromLeftAnim;
                break;
            case 1:
                wlp.windowAnimations = R.style.AdSlideInFromRightAnim;
                break;
            case 2:
                wlp.windowAnimations = R.style.AdDownToUpAnim;
                break;
            case 3:
                wlp.windowAnimations = R.style.AdUpToDownAnim;
                break;
            case 4:
                wlp.windowAnimations = R.style.AdFadeAnim;
                break;
            default:
                wlp.windowAnimations = R.style.AdFadeAnim;
                break;
        }
        getWindow().setAttributes(wlp);
    }

    /**
     * Entry point for callers; both IDs must be non-empty or onCreate closes the activity at once.
     * Launch failures are printed and swallowed, so the caller gets no signal.
     */
    public static void show(Context context, String adPlaceID, String adPlacementID) {
        try {
            Intent intent = new Intent(context, NativeIntAd.class);
            intent.putExtra("ad_place_id", adPlaceID);
            intent.putExtra("ad_placement_id", adPlacementID);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the ad when the place config has isBack equal to 1; otherwise,
        // including a null config, the press is ignored.
        if (this.adPlaceBean != null && this.adPlaceBean.getIsBack() == 1) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setShowTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_native_container_layout);
        setWindowAnimation();
        // Each check below closes the activity on failure, in this order: missing intent, empty
        // placement ID, empty place ID, no cached ad for the pair, no place config.
        if (getIntent() == null) {
            closeNativeAd();
            return;
        }
        String adPlacementID = getIntent().getStringExtra("ad_placement_id");
        if (TextUtils.isEmpty(adPlacementID)) {
            closeNativeAd();
            return;
        }
        String adPlaceID = getIntent().getStringExtra("ad_place_id");
        if (TextUtils.isEmpty(adPlaceID)) {
            closeNativeAd();
            return;
        }
        this.adObject = AdCacheManager.getInstance().findCachedAd(adPlacementID, adPlaceID);
        if (this.adObject == null) {
            closeNativeAd();
            return;
        }
        // The place config is looked up by the cached ad's own place ID, not by the extra read
        // above.
        this.adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(this.adObject.getAdPlaceId());
        if (this.adPlaceBean == null) {
            closeNativeAd();
        } else {
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad when the activity goes away, on every path that found an ad.
        if (this.adObject != null) {
            this.adObject.destroy();
        }
    }
}
