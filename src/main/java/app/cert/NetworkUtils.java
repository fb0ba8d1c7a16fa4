/*
 * Network state helpers: the connection check is handed to CommonUtils, and NetworkType lists
 * connection kinds as constants.
 */
package app.cert;

import app.ui.CommonUtils;

public class NetworkUtils {

    public enum NetworkType {
        NETWORK_NO, NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_UNKNOWN
    }

    /**
     * True while a network is connected.
     */
    public static boolean isValid() {
        return CommonUtils.isNetworkConnected();
    }
}
