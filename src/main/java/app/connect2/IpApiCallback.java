/*
 * Receives the IPApiBean lookup response for a shared IpLoadHandler. A successful body is parsed
 * with fastjson, cached by AppConfig and announced with an IpInfoUpdateEvent. An error only sets
 * ipApiFailed, which the handler's polling reads.
 */
package app.connect2;

import app.util.log.Logger;
import com.alibaba.fastjson.JSON;
import org.greenrobot.eventbus.EventBus;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.base.bean.IPApiBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import app.core.AppConfig;

public class IpApiCallback extends StringCallback {
    public final IpLoadHandler loader;

    public IpApiCallback(IpLoadHandler ipLoadHandler) {
        this.loader = ipLoadHandler;
    }

    @Override
    public void onSuccess(Response<String> response) {
        try {
            String body = response.body();
            Logger.log("IpApi load success response.body = " + body);
            IPApiBean ipApiBean = JSON.parseObject(body, IPApiBean.class);
            AppConfig.saveIpApi(ipApiBean);
            EventBus.getDefault().post(new IpInfoUpdateEvent());
            // ipInfoLoaded is shared with IpInfoCallback and the handler's timeout, so a later
            // success still saves and posts its data but does not call the listener again.
            if (!loader.ipInfoLoaded) {
                loader.ipInfoLoaded = true;
                if (loader.listener != null) {
                    loader.listener.onLoadIpInfo();
                }
            }
            try {
                OkGo.getInstance().cancelTag("tag_ip_info");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        try {
            loader.ipApiFailed = true;
            Logger.log("IpApi load failed response = " + response.getException().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
