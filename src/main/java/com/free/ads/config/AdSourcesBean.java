/*
 * Describes one ad source inside a placement: which network and ad format to request, the
 * network-side unit ID, whether the source is enabled, its weight, and how it is shown (full
 * screen or dialog, and native size). The fields are filled from JSON and read through plain
 * getters, except getAdPlaceID. That getter can swap in fixed unit IDs when a stored preference
 * flag is on.
 */
package com.free.ads.config;

import android.text.TextUtils;

import app.core.helper.util.PrefsHelper;

/*
 *
 * 广告资源，广告源
 * */

public class AdSourcesBean {
    public static final String SOURCE_FB = "fb";// FACEBOOK广告源
    public static final String SOURCE_ADMOB = "admob";// ADMOB广告源
    public static final String FORMAT_TYPE_ADV_NAV = "adv_nav";//原生广告
    public static final String FORMAT_TYPE_INT = "int";  //插屏广告
    public static final String FORMAT_TYPE_BAN = "ban";  //横幅广告
    public static final String FORMAT_TYPE_NAV = "nav";  //原生广告
    public static final String SCREEN_FULL = "full";// 全屏
    public static final String SCREEN_DIALOG = "dialog";// 弹窗
    public static final String NATIVE_AD_SIZE_SMALL = "small";
    public static final String NATIVE_AD_SIZE_MIDDLE = "middle";
    public static final String NATIVE_AD_SIZE_BIG = "big";


    public static final int AD_STATUS_OFF = 0;
    public static final int AD_STATUS_ON = 1;

    public String adSourceName;//广告资源名，广告渠道。admob/fb
    public String adFormatType;//广告资源格式类型  广告资源类型。nav/int/adv_nav
    public String adPlaceID;//广告资源ID,注意不是广告位ID
    public int adStatus; //广告资源是否显示 0-不显示，1-显示
    public int adWeight;//广告资源的权重，用于自动权重的广告加载
    /**
     * Stays full when the JSON has no adScreen key.
     */
    public String adScreen = SCREEN_FULL;//广告资源显示方式  full/dialog
    public String adSize;//原生广告资源大小      small/middle/big

    /**
     * The preference is read on every call, so changing key_load_test_ads takes effect without
     * reloading the config. The swap applies only to the admob source with format adv_nav or int.
     * The nav and ban formats, other sources, or a flag that is off all fall through to the
     * configured adPlaceID.
     */
    public String getAdPlaceID() {
        //打开测试广告开关时使用AdMob测试广告ID
        if(PrefsHelper.getInstance().prefs.getBoolean("key_load_test_ads", false)) {
            if (TextUtils.equals(adSourceName,SOURCE_ADMOB)){
                if (TextUtils.equals(adFormatType,FORMAT_TYPE_ADV_NAV)) {
                    return "ca-app-pub-3940256099942544/2247696110";
                }
                else if (TextUtils.equals(adFormatType,FORMAT_TYPE_INT)){
                    return "ca-app-pub-3940256099942544/1033173712";
                }
            }
        }
        return adPlaceID;
    }

    public String getAdFormatType() {
        return adFormatType;
    }

    public String getAdScreen() {
        return adScreen;
    }

    public String getAdSize() {
        return adSize;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getAdWeight() {
        return adWeight;
    }

    public void setAdFormatType(String adFormatType) {
        this.adFormatType = adFormatType;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public void setAdScreen(String adScreen) {
        this.adScreen = adScreen;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setAdWeight(int adWeight) {
        this.adWeight = adWeight;
    }

    @Override
    public String toString() {
        // Reads the adPlaceID field directly rather than through getAdPlaceID, so it always prints
        // the configured ID, never the swapped one.
        return "AdSourcesBean{" +
                "adSourceName='" + adSourceName + '\'' +
                "\nadFormatType='" + adFormatType + '\'' +
                "\nadPlaceID='" + adPlaceID + '\'' +
                "\nadStatus=" + adStatus +
                "\nadWeight=" + adWeight +
                "\nadScreen='" + adScreen + '\'' +
                "\nadSize='" + adSize + '\'' +
                '}';
    }
}
