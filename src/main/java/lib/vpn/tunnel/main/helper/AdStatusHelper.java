/*
 * Reads the connection state from ServerManager, stores it as AdCacheManager's VPN-mode flag, then
 * runs the matching preload.
 */
package lib.vpn.tunnel.main.helper;

import app.ads.cache.AdCacheManager;
import app.server.ServerManager;

/**
 * Puts the ad cache in VPN mode while connected and preloads the places of that mode, the same
 * preload SplashActivity.onResume makes by connection state.
 */
public class AdStatusHelper {
    public static void refresh() {
        AdCacheManager adCacheManager = AdCacheManager.getInstance();
        adCacheManager.isVpnMode = ServerManager.getInstance().isConnected();
        // When connected it runs preloadVpnAds, otherwise preloadVpnAdsBasic; the flag is written
        // before either preload runs.
        if (adCacheManager.isVpnMode) {
            adCacheManager.preloadVpnAds();
        } else {
            adCacheManager.preloadVpnAdsBasic();
        }
    }
}
