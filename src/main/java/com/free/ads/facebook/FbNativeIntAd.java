/*
 * Displays a cached native ad full screen as its own activity. Callers use show to launch it with
 * a placement id. onCreate looks the ad up in AdCacheManager and then its place configuration, and
 * finishes at once if either is missing. The toolbar icon depends on the place, and the ad is
 * inflated into a placeholder frame. Each close path destroys the ad before finishing, and
 * onDestroy destroys it again if the field is still set.
 */
package com.free.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.ads.R;
import com.free.ads.R$drawable;
import com.free.ads.base.BaseAdActivity;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;

import app.ads.cache.AdCacheManager;
import app.core.utils.common.AppInfo;
import app.ui.CommonUtils;

public class FbNativeIntAd extends BaseAdActivity implements View.OnClickListener {
    public FbNativeAd fbNativeAd;
    public ImageView nativeToolbarBack;
    public TextView nativeToolbarTitle;
    public AdPlaceBean adPlaceBean;

    public static void show(final Context mContext, final String adPlacementId) {
        try {
            Intent intent = new Intent(mContext, FbNativeIntAd.class);
            intent.putExtra("ad_placement_id", adPlacementId);

            // Starting an activity from a context that is not an Activity, such as an application
            // or service context, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when the place config is missing or its getIsBack() is 1.
        // For any other value the press is ignored, because super.onBackPressed is never called.
        if (adPlaceBean == null) {
            closeNativeIntAd();
        } else if (adPlaceBean.getIsBack() == 1) {
            closeNativeIntAd();
        }
    }

    private void closeNativeIntAd() {
        // The try lets finish still run even if fbNativeAd is null or destroy throws.
        try {
            this.fbNativeAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_native_toolbar_back) {
            this.closeNativeIntAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_native_container_layout);

        if (getIntent() == null) {
            finish();
            return;
        }

        String placementId = getIntent().getStringExtra("ad_placement_id");

        if (TextUtils.isEmpty(placementId)) {
            finish();
            return;
        }

        // The cached entry is cast to FbNativeAd, so a cached ad of another type for this
        // placement id would throw ClassCastException here.
        fbNativeAd = (FbNativeAd) AdCacheManager.getInstance().findCachedAdBySource(placementId);

        if (fbNativeAd == null) {
            finish();
            return;
        }

        adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(fbNativeAd.getAdPlaceId());

        if (adPlaceBean == null) {
            finish();
            return;
        }

        setRandomColorBackground(findViewById(R.id.ad_native_container));

        nativeToolbarBack = findViewById(R.id.ad_native_toolbar_back);
        nativeToolbarTitle = findViewById(R.id.ad_native_toolbar_title);

        // Only the "vpn_conn" place gets a back arrow; every other place shows a close icon.
        if ("vpn_conn".equals(adPlaceBean.getAdPlaceID())) {
            nativeToolbarBack.setImageResource(R$drawable.ad_ic_arrow_left);
        } else {
            nativeToolbarBack.setImageResource(R$drawable.ad_ic_fb_ad_close);
        }
        nativeToolbarTitle.setText(AppInfo.getAppName());
        // The back view's click runs closeNativeAd, which checks fbNativeAd for null before
        // destroying, unlike closeNativeIntAd.
        findViewById(R.id.ad_native_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNativeAd();
            }
        });

        FrameLayout adPlaceholderView = findViewById(R.id.ad_fl_placeholder);
        CommonUtils.inflateFbNativeAd(fbNativeAd, 0, adPlaceholderView, null);

    }

    private void closeNativeAd() {
        if (null != fbNativeAd) {
            this.fbNativeAd.destroy();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != fbNativeAd) {
            this.fbNativeAd.destroy();
        }
    }
}
