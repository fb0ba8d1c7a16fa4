/*
 * Implements AdInteractionListener for an ad shown over SplashActivity: clicks are ignored, and a
 * close moves on to MainActivity.
 */
package app.modules.tunnel.main.ui;

import com.free.secure.tunnel.main.MainActivity;
import com.free.secure.tunnel.main.SplashActivity;

import app.ads.loader.listener.AdInteractionListener;

/**
 * The launch ad's listener: when the ad closes, the splash goes on to the main screen, telling it
 * that it comes from a closed ad.
 */
public class QidongAdCallback implements AdInteractionListener {
    /**
     * Kept so that onAdClosed can start MainActivity from the splash that showed the ad.
     */
    public final SplashActivity activity;

    public QidongAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        MainActivity.startActivity(activity, MainActivity.KEY_START_FROM_ADS_CLOSE);
    }
}
