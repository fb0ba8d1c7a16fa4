/*
 * The top-level content ad config parsed by fastjson: a list of content ads plus an app status
 * code, which callers compare with the three APP_STATUS constants.
 */
package com.free.ads.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ContentAdsConfig {

    /* App Status 状态值 */
    // APP正常状态
    public static final int APP_STATUS_NORMAL = 0;
    // 暂停状态，但是仍然可以使用
    public static final int APP_STATUS_PAUSED_STILL_CAN_USE = 1;
    //暂停状态，不能继续使用
    public static final int APP_STATUS_PAUSED = 2;

    /**
     * If "ads_list" is missing from the JSON, this stays null rather than an empty list.
     */
    @JSONField(name = "ads_list")
    public List<ContentAdsBean> adsList;//广告列表
    /**
     * If "app_status" is missing, this keeps the int default 0, which equals APP_STATUS_NORMAL.
     */
    @JSONField(name = "app_status")
    public int appStatus;//APP状态

    public List<ContentAdsBean> getAdsList() {
        return adsList;
    }

    public void setAdsList(List<ContentAdsBean> adsList) {
        this.adsList = adsList;
    }


    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    @Override
    public String toString() {
        return "ContentAdsConfig{" +
                "appStatus=" + appStatus +
                ", adsList=" + adsList +
                '}';
    }
}
