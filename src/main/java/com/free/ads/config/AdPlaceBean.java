/*
 * Holds one ad placement's configuration as parsed from JSON: its placement ID, on/off status, how
 * its sources are chosen and cached, display limits, close-button styling, and the list of
 * AdSourcesBean entries to load from. The int constants give the allowed codes for style, status,
 * priority mode, cache mode and back-key masking. The string constants are placement IDs that the
 * is*Ads helpers compare adPlaceID against. Two getters repair bad values: getInterval and
 * getShowCloseSize fall back to defaults when the stored value is zero or negative.
 */
package com.free.ads.config;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AdPlaceBean {

    /**
     * Style codes for adStyle fall into two ranges: 0 to 4 for the general styles and 10 to 12 for
     * the native layouts.
     */
    public static final int AD_STYLE_NORMAL = 0;
    public static final int AD_STYLE_SKIP = 1;
    public static final int AD_STYLE_LUCKY = 2;
    public static final int AD_STYLE_HI = 3;
    public static final int AD_STYLE_RANDOM = 4;

    public static final int AD_STYLE_NATIVE_BIG = 10;
    public static final int AD_STYLE_NATIVE_BIG_CTA = 11;
    public static final int AD_STYLE_NATIVE_SMALL = 12;

    public static final int AD_STATUS_OFF = 0;
    public static final int AD_STATUS_ON = 1;

    /**
     * Codes for priorMode, matching the 0/1 meanings noted on that field.
     */
    public static final int PRIOR_MODE_COMPLEMENT = 0;
    public static final int PRIOR_MODE_WEIGHT = 1;

    public static final int CACHE_MODE_NO_CACHE = 0;
    public static final int CACHE_MODE_CACHE = 1;

    /**
     * Used both as the initial interval and by getInterval whenever the stored interval is zero or
     * negative.
     */
    public static final int DEFAULT_INTERVAL = 5;


    /**
     * Codes for isBack; that field starts at BACK_NOT_MASK.
     */
    public static final int BACK_MASK = 0;
    public static final int BACK_NOT_MASK = 1;

    public static final String TYPE_VPN_START_PAGE = "vpn_startpage"; //启动页广告
    public static final String TYPE_VPN_QIDONG = "vpn_qidong";//启动弹窗广告
    public static final String TYPE_VPN_CONN = "vpn_conn";//连接页（插屏）
    public static final String TYPE_VPN_CHANGE = "vpn_change";//连接过程中展示的广告
    public static final String TYPE_VPN_CLOSE = "vpn_close";//断开页（插屏）
    public static final String TYPE_VPN_SHOUYE2 = "vpn_shouye2";//首页卡片
    public static final String TYPE_VPN_CAIDAN = "vpn_caidan";//侧边栏原生卡片
    public static final String TYPE_VPN_MSG = "vpn_msg";//页面弹窗广告
    public static final String TYPE_TRANS_BOTTOM = "trans_bottom";

    public static final String TYPE_VOIP_REWARDVIDEO = "voip_rewardvideo";

    /**
     * serialize = false stops fastjson from writing these derived booleans as extra properties.
     * TextUtils.equals treats a null adPlaceID as not matching, so a placement without an ID
     * answers false to every helper.
     */
    @JSONField(serialize = false)
    public boolean isLauncherAds() {
        return TextUtils.equals(adPlaceID, TYPE_VPN_QIDONG);
    }

    @JSONField(serialize = false)
    public boolean isConnectAds() {
        return TextUtils.equals(adPlaceID, TYPE_VPN_CONN);
    }

    @JSONField(serialize = false)
    public boolean isVpnMsgAds() {
        return TextUtils.equals(adPlaceID, TYPE_VPN_MSG);
    }
    @JSONField(serialize = false)
    public boolean isHomeAds(){
        return  TextUtils.equals(adPlaceID,TYPE_VPN_SHOUYE2);
    }
    @JSONField(serialize = false)
    public boolean isVpnCloseAds() {
        return TextUtils.equals(adPlaceID, TYPE_VPN_CLOSE);
    }



    public String adPlaceID;//广告位ID,广告位的唯一标识
    public int adStatus;//广告位是否显示 0-不显示，1-显示
    public int priorMode;//0-互补模式，1-权重模式
    public int cacheMode;//0-无缓存，1-有缓存
    public int cacheCount;//缓存个数
    public int adStyle;//广告样式，见AD_STYLE_*
    /**
     * These initial values remain whenever the JSON omits the key, because fastjson only sets the
     * properties present in the input.
     */
    public int limit = 3;
    public int interval = DEFAULT_INTERVAL;
    public int showInterval = 3;
    public int showCloseSize = 30;//关闭按钮尺寸大小
    public String backGroundColor = "#5c000000";//关闭按钮背景色
    public int isBack = BACK_NOT_MASK;//返回键是否遮罩。 0-遮罩，1-不遮罩
    public List<AdSourcesBean> adSources;//广告源
    //展示时长
    public int showTime;

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }


    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }


    public int getPriorMode() {
        return priorMode;
    }

    public void setPriorMode(int priorMode) {
        this.priorMode = priorMode;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    /**
     * Repairs a non-positive interval in place: for example, 0 or -2 becomes 5 and stays 5 on
     * later reads. toString reads the field directly, so it shows the raw value until this getter
     * has run.
     */
    public int getInterval() {
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL;
        }
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public int getShowCloseSize() {
        // Unlike getInterval, this does not write back. A stored 0 is reported here as 30, while
        // the field itself and toString keep 0.
        return showCloseSize > 0 ? showCloseSize : 30;
    }

    public void setShowCloseSize(int showCloseSize) {
        this.showCloseSize = showCloseSize;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int getIsBack() {
        return isBack;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public List<AdSourcesBean> getAdSources() {
        return adSources;
    }

    public void setAdSources(List<AdSourcesBean> adSources) {
        this.adSources = adSources;
    }

    @Override
    public String toString() {
        // adStyle and limit are left out of this text.
        return "AdPlaceBean{" +
                "adPlaceID='" + adPlaceID + '\'' +
                ", adStatus=" + adStatus +
                ", priorMode=" + priorMode +
                ", cacheMode=" + cacheMode +
                ", cacheCount=" + cacheCount +
                ", interval=" + interval +
                ", showInterval=" + showInterval +
                ", showCloseSize=" + showCloseSize +
                ", backGroundColor='" + backGroundColor + '\'' +
                ", isBack=" + isBack +
                ", adSources=" + adSources +
                ", showTime=" + showTime +
                '}';
    }
}
