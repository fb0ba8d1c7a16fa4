/*
 * Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.ads), an ad service that is not
 * rebuilt here: the AdChoices view; it keeps the ad and layout it belongs to.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public final NativeAdBase nativeAd;
    public final NativeAdLayout adLayout;

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout adLayout) {
        // Draws nothing; the library's view shows the AdChoices icon.
        super(context);
        this.nativeAd = nativeAd;
        this.adLayout = adLayout;
    }
}
