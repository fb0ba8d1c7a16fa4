/*
 * Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.ads), an ad service that is not
 * rebuilt here: a native ad. loadAd answers once on the main looper: an empty placement id gets an error,
 * any other a loaded ad whose texts are made from the id. registerViewForInteraction fills the media
 * and icon views with plain colours made from the id, logs the impression and makes the clickable
 * views report clicks.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {
    public final Context context;
    public final String placementId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<View> registeredViews = new ArrayList<>();
    public NativeAdListener listener;
    public boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        // The flag is ignored and nothing is fetched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeAd.this, new AdError(1001, "No fill: empty placement id"));
                } else {
                    loaded = true;
                    listener.onMediaDownloaded(NativeAd.this);
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return "Advertiser " + placementId;
    }

    public String getAdBodyText() {
        return "Body " + placementId;
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    public String getAdCallToAction() {
        return "Open " + placementId;
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        // adView is never used here, unlike in the library.
        unregisterView();
        // Plain colours replace the library's downloaded images; the abs of hashCode % 360 gives a
        // hue from 0 to 359, e.g. -725 gives 5 and an icon hue of 185.
        float hue = Math.abs(placementId.hashCode() % 360);
        if (mediaView != null) {
            mediaView.setBackgroundColor(Color.HSVToColor(new float[]{hue, 0.4f, 0.9f}));
        }
        if (iconView != null) {
            iconView.setImageDrawable(new ColorDrawable(Color.HSVToColor(new float[]{(hue + 180) % 360, 0.8f, 0.45f})));
        }
        for (View view : clickableViews) {
            if (view != null) {
                registeredViews.add(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(NativeAd.this);
                        }
                    }
                });
            }
        }
        // The impression is logged on the next looper turn even if the view is never shown; the
        // library waits until the view is visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
        listener = null;
    }
}
