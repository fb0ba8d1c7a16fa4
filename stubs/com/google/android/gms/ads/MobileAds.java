/*
 * Stand-in for Google Mobile Ads 18.x (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: keeps its initialisation arguments.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static Context context;
    public static String appId;
    public static boolean appMuted;

    /**
     * Only stores the arguments; the real SDK starts its ad services here.
     */
    public static void initialize(Context appContext, String applicationId) {
        context = appContext;
        appId = applicationId;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
