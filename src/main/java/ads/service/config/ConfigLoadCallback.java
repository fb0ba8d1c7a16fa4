/*
 * Receives the string body of an ads-config request sent through OkGo and stores it through the
 * owning AdIntentService. After a success it records that the config is loaded and cancels any
 * other request carrying loadAdsTag. When the request finishes, it resets the service's refreshing
 * flag and ends its foreground state.
 */
package ads.service.config;

import com.free.ads.service.AdIntentService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import app.ui.CommonUtils;
import app.util.log.Logger;

public class ConfigLoadCallback extends StringCallback {
    public final AdIntentService service;
    public final String url;

    public ConfigLoadCallback(AdIntentService service, String url) {
        super();
        this.service = service;
        this.url = url;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        CommonUtils.logDebug("loadFromServer Finished");
        service.refreshingAdsConfig = false;
        service.stopForegroundService();
    }

    @Override
    public void onSuccess(Response<String> response) {
        // The division by 1000.0 turns milliseconds into fractional seconds, so 1200 ms prints
        // "1.2s".
        CommonUtils.logDebug("loadAds = " + url + " config consume time = "
                + ((System.currentTimeMillis() - service.loadStartTime) / 1000.0D) + "s");

        service.saveAdsConfig(String.valueOf(CommonUtils.getRateDayLevel()), response.body(), "loadFromServer");

        service.adsConfigLoaded = true;
        OkGo.getInstance().cancelTag(AdIntentService.loadAdsTag);
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        // The failure path only logs; nothing is saved and the loaded flag is not touched.
        Logger.log("finalUrl = " + url + "\n" + response.message());
    }
}
