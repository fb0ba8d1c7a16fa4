/*
 * Stand-in for Google Mobile Ads 18.x (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: a loaded unified native ad, its texts made from the unit id, with a plain coloured icon and
 * image.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    public final String adUnitId;
    public final AdListener adListener;
    public final VideoController videoController = new VideoController();
    public boolean destroyed;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Headline " + adUnitId;
    }

    public String getBody() {
        return "Body " + adUnitId;
    }

    public String getAdvertiser() {
        return "Advertiser " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(new ColorDrawable(Color.BLUE));
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(new NativeAd.Image(new ColorDrawable(Color.GRAY)));
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Only sets the flag; nothing is released, unlike the real ad, which frees its resources.
     */
    public void destroy() {
        destroyed = true;
    }
}
