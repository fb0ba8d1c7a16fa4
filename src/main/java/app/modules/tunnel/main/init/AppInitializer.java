/*
 * Reads the encoded server response from preferences, decodes it, parses it as an InitResponse and
 * sets AppFlags.adsEnabled from its config.
 */
package app.modules.tunnel.main.init;

import com.alibaba.fastjson.JSON;
import com.free.allconnect.bean.InitResponse;

import app.core.codec.AppIntents;
import app.core.helper.util.PrefsHelper;
import app.modules.tunnel.main.AppFlags;

/**
 * Applies the stored server config's app switches. Safe to call more than once.
 */
public class AppInitializer {
    public static void init() {
        try {
            String response = PrefsHelper.getInstance().getString("pref_encode_server_response_key_6", "");
            InitResponse initResponse = JSON.parseObject(AppIntents.decode(response), InitResponse.class);
            // Ads stay on when there is no response or no config; once a config exists, only
            // ad_enable == 1 keeps them on, so 0 turns them off.
            AppFlags.adsEnabled = initResponse == null || initResponse.getConfig() == null
                    || initResponse.getConfig().getAd_enable() == 1;
        } catch (Exception e) {
            // A failed decode or parse leaves adsEnabled at its earlier value.
            e.printStackTrace();
        }
    }
}
