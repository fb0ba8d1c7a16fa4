/*
 * Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.ads), an ad service that is not
 * rebuilt here: a plain view in the native ad layouts; NativeAd.registerViewForInteraction fills it.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
