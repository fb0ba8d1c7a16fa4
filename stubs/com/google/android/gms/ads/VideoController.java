/*
 * Stand-in for Google Mobile Ads 18.x (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: a native ad's video; the stand-in ads carry none.
 */
package com.google.android.gms.ads;

public class VideoController {
    public float getAspectRatio() {
        return 0f;
    }

    /**
     * Fixed false, where Google Mobile Ads reports whether the ad carries video.
     */
    public boolean hasVideoContent() {
        return false;
    }
}
