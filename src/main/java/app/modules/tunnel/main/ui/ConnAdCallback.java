/*
 * Reuses QidongAdCallback unchanged, so closing this ad also opens MainActivity, marked as coming
 * from an ad close.
 */
package app.modules.tunnel.main.ui;

import com.free.secure.tunnel.main.SplashActivity;

/**
 * The launch flow's listener for its fallback ad; it goes on the same way as QidongAdCallback.
 */
public class ConnAdCallback extends QidongAdCallback {
    public ConnAdCallback(SplashActivity activity) {
        super(activity);
    }
}
