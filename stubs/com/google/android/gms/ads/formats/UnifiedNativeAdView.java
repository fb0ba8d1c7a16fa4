/*
 * Stand-in for Google Mobile Ads 18.x (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: the native ad's root view. It keeps its asset views; setNativeAd shows the ad's image in
 * the media view, records the impression and makes the asset views report clicks to the ad's listener.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public View headlineView;
    public View bodyView;
    public View callToActionView;
    public View iconView;
    public View advertiserView;
    public MediaView mediaView;
    public UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        nativeAd = ad;
        if (mediaView != null) {
            mediaView.setBackground(ad.getImages().get(0).getDrawable());
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.adListener != null) {
                    ad.adListener.onAdClicked();
                }
            }
        };
        // Setting this listener replaces any click listener already on these views.
        for (View view : new View[]{headlineView, bodyView, callToActionView, iconView, advertiserView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        // The impression is posted once per call whether or not the view is ever on screen,
        // whereas Google Mobile Ads counts it when the ad is actually shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad.adListener != null) {
                    ad.adListener.onAdImpression();
                }
            }
        });
    }
}
