/*
 * Handles the OkGo string response of an ads-config request for an AdIntentService, writing the
 * service's public fields directly. On success it saves the body under the current rate-day level,
 * sets adsConfigLoaded, and cancels every request tagged loadAdsTag. onFinish then clears
 * refreshingAdsConfig and stops the foreground service.
 */
package ads.service.config;

import com.free.ads.service.AdIntentService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import app.ui.CommonUtils;
import app.util.log.Logger;

public class ConfigFetchCallback extends StringCallback {
    public final AdIntentService service;
    public final String url;

    public ConfigFetchCallback(AdIntentService service, String url) {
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
        // Elapsed seconds are measured from service.loadStartTime; for example, 2500 ms logs
        // "2.5s".
        CommonUtils.logDebug("loadAds = " + url + " config consume time = "
                + ((System.currentTimeMillis() - service.loadStartTime) / 1000.0D) + "s");
        service.saveAdsConfig(String.valueOf(CommonUtils.getRateDayLevel()), response.body(), "loadFromServer");

        service.adsConfigLoaded = true;
        OkGo.getInstance().cancelTag(AdIntentService.loadAdsTag);
    }

    @Override
    public void onError(Response<String> response) {
        // An error only logs the url and message, so adsConfigLoaded keeps its previous value.
        super.onError(response);
        Logger.log("finalUrl = " + url + "\n" + response.message());
    }
}
