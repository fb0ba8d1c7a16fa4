/*
 * Adds nothing to QidongAdCallback, so a close here leads to MainActivity the same way.
 */
package app.modules.tunnel.main.ui;

import com.free.secure.tunnel.main.SplashActivity;

/**
 * The launch flow's listener for its fallback ad; it goes on the same way as QidongAdCallback.
 */
public class MsgAdCallback extends QidongAdCallback {
    public MsgAdCallback(SplashActivity activity) {
        super(activity);
    }
}
