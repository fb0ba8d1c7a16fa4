/*
 * Stand-in for Google Mobile Ads 18.x (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: the native ad's media view; it keeps its scale type, and UnifiedNativeAdView shows the
 * ad's image in it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    public ImageView.ScaleType imageScaleType;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; nothing here applies it, since the image is drawn as the view's background.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageScaleType = scaleType;
    }
}
