/*
 * Collects what a notification builder needs in one mutable holder: the app's name, package name
 * and icon bitmap, read at construction, the system NotificationManager, and a country name, code
 * and flag bitmap. updateParams replaces the three country fields together. Every field is public
 * and also has a plain getter and setter, so callers may read or overwrite any of them either way.
 * destroy recycles the two bitmaps and nulls them, so it should be the last call on an instance.
 */
package com.free.base.bean;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import app.notify.CountryFlags;
import app.core.utils.common.AppInfo;
import app.core.helper.info.IconLoader;

public class NotificationBaseParam {

    /**
     * context对象
     */
    public Context context;
    /**
     * 通知管理者
     */
    public NotificationManager notificationManager;
    /**
     * 应用的名字
     */
    public String appName;
    /**
     * 应用的包名
     */
    public String appPkgName;
    /**
     * 应用的图标
     */
    public Bitmap appIcon;
    /**
     * 当前国家的名字
     */
    public String currentCountryName;
    /**
     * 当前国家的国旗
     */
    public Bitmap currentCountryFlag;
    public String extra;
    /**
     * 国家编码
     */
    public String countryCode;
    /**
     * 带有声音和震动
     */
    public boolean soundAndVibrate;


    /**
     * The icon is converted to a Bitmap once, here. Until updateParams or a setter runs, the
     * country fields stay null and soundAndVibrate stays false. The NotificationManager comes from
     * the passed context.
     */
    public NotificationBaseParam(Context context) {
        this.context = context;
        this.appIcon = IconLoader.toBitmap(AppInfo.getIcon());
        this.appName = AppInfo.getName();
        this.appPkgName = AppInfo.getPkgName();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Each bitmap is recycled and nulled only if it is non-null and not yet recycled. A bitmap
     * that was already recycled elsewhere keeps its reference. Any notification still drawing one
     * of these bitmaps must be done with it before this call.
     */
    public void destroy() {
        if (appIcon != null && !appIcon.isRecycled()) {
            appIcon.recycle();
            appIcon = null;
        }

        if (currentCountryFlag != null && !currentCountryFlag.isRecycled()) {
            currentCountryFlag.recycle();
            currentCountryFlag = null;
        }
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public Context getContext() {
        return context;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Bitmap getCurrentCountryFlag() {
        return currentCountryFlag;
    }

    public String getCurrentCountryName() {
        return currentCountryName;
    }

    public String getExtra() {
        return extra;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public boolean isSoundAndVibrate() {
        return soundAndVibrate;
    }

    /**
     * The bitmap set here is the one destroy will later recycle.
     */
    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The bitmap set here is the one destroy will later recycle, and updateParams overwrites it
     * with a freshly loaded flag.
     */
    public void setCurrentCountryFlag(Bitmap currentCountryFlag) {
        this.currentCountryFlag = currentCountryFlag;
    }

    public void setCurrentCountryName(String currentCountryName) {
        this.currentCountryName = currentCountryName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void setSoundAndVibrate(boolean soundAndVibrate) {
        this.soundAndVibrate = soundAndVibrate;
    }

    /**
     * 更新国家信息
     */
    public void updateParams(String countryCode, String countryName) {
        currentCountryName = countryName;
        this.countryCode = countryCode;
        // Name and code are stored before the flag loads. If loading throws, the object holds the
        // new name and code with the previous flag.
        currentCountryFlag = CountryFlags.loadRoundedFlag(countryCode);
    }
}
