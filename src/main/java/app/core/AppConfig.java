/*
 * Keeps app settings in preferences reached through PrefsHelper, mostly as static getters and
 * setters, plus a lazily created singleton for instance state. The IP callbacks store their parsed
 * lookups as JSON through saveIpInfo and saveIpApi. getCountry later parses them back as one step
 * of a fallback chain that ends at the device locale. Writes use apply(), so they reach disk
 * asynchronously.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import android.text.TextUtils;

import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;

import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;

import java.util.Locale;

/**
 * 应用配置！
 */
public class AppConfig {

    /**
     * True until markRated stores the flag under a key that includes the app id; only the key's
     * presence is checked, not its value.
     */
    public boolean shouldRate() {
        return !PrefsHelper.getInstance().contains("has_rate_flag_" + AppInfo.getAppId());
    }

    public static AppConfig instance;

    public static String getAllowAppList() {
        return PrefsHelper.getInstance().getString("key_allow_app_list_1", "");
    }

    public static boolean isAllowedAllApps() {
        return PrefsHelper.getInstance().prefs.getBoolean("key_if_allowed_all_apps_1", true);
    }

    /**
     * 是否加载测试广告
     */
    public static void setLoadTestAds(boolean load) {
        PrefsHelper.getInstance().prefs.edit().putBoolean("key_load_test_ads", load).apply();
    }

    public static boolean isVideoAdsMute() {
        return PrefsHelper.getInstance().prefs.getBoolean("key_video_ads_mute", false);
    }

    public static boolean isNotSpend() {
        return PrefsHelper.getInstance().prefs.getBoolean("key_not_spend", false);
    }

    public static String getUserCountry() {
        return PrefsHelper.getInstance().getString("key_user_country", "");
    }

    public static String getUserCountryTest() {
        return PrefsHelper.getInstance().getString("key_user_country_test", "");
    }

    /**
     * Returns the first non-empty of: the test override, the cached IPBean country, the cached
     * IPApiBean country code, the stored user country, then the default Locale's country. Example:
     * with no override and a cached IPBean whose country is empty, the IPApiBean's code is used.
     */
    public static String getCountry() {
        String country = getUserCountryTest();
        if (TextUtils.isEmpty(country)) {
            IPBean ipBean = null;
            try {
                String ipInfo = AppConfig.getLastIpInfo();
                if (!TextUtils.isEmpty(ipInfo)) {
                    ipBean = JSON.parseObject(ipInfo, IPBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ipBean != null)
                country = ipBean.getCountry();
        }
        if (TextUtils.isEmpty(country)) {
            IPApiBean ipApiBean = null;
            try {
                String ipApi = AppConfig.getLastIpApi();
                if (!TextUtils.isEmpty(ipApi)) {
                    ipApiBean = JSON.parseObject(ipApi, IPApiBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ipApiBean != null)
                country = ipApiBean.getCountryCode();
        }
        if (TextUtils.isEmpty(country)) {
            country = AppConfig.getUserCountry();
        }
        if (TextUtils.isEmpty(country)) {
            // Locale.getDefault().getCountry() can itself be empty, so callers can still receive
            // an empty string.
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    public static void saveIpApi(IPApiBean ipApi) {
        // Serialised with fastjson so that getCountry can parse it back into the same bean type.
        String ipApiStr = JSON.toJSONString(ipApi);
        PrefsHelper.getInstance().prefs.edit().putString("pref_last_ip_api_key_3", ipApiStr).apply();
    }

    public static void saveIpInfo(IPBean ipBean) {
        String ipBeanStr = JSON.toJSONString(ipBean);
        PrefsHelper.getInstance().prefs.edit().putString("pref_last_ip_info_key_3", ipBeanStr).apply();
    }

    public static String getLastIpApi() {
        return PrefsHelper.getInstance().getString("pref_last_ip_api_key_3", "");
    }

    public static String getLastIpInfo() {
        return PrefsHelper.getInstance().getString("pref_last_ip_info_key_3", "");
    }

    public static void saveLocaleLanguage() {
        String key = "key_locale_language_code";
        String originLanguage = PrefsHelper.getInstance().getString(key, "");
        // Stores the device language only when nothing is stored yet, so a later change of device
        // language leaves the first recorded value in place.
        if (TextUtils.isEmpty(originLanguage)) {
            String deviceLanguage = Locale.getDefault().getLanguage();
            PrefsHelper.getInstance().prefs.edit().putString(key, deviceLanguage).apply();
        }
    }
    public static AppConfig getInstance() {
        // Double-checked creation: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two threads that both saw null from each creating
        // one.
        if (instance == null) {
            //同步锁
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public long lastIpInfoTime;
    public long lastIpApiTime;
    public long startTime;
    public long endTime;

    public void setConnected(boolean connected) {
    }

    public void markRated() {
        PrefsHelper.getInstance().putBoolean("has_rate_flag_" + AppInfo.getAppId(), true);
    }
}
