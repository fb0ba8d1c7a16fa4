package app.core;

import com.alibaba.fastjson.JSON;
import android.content.SharedPreferences;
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
     * Only the presence of the key is checked, not its value; markRated must build the same
     * per-app key.
     */
    public boolean shouldRate() {
        String key = AppInfo.getAppId();
        key = "has_rate_flag_" + key;
        return !PrefsHelper.getInstance().contains(key);
    }

    public static AppConfig instance;

    public static String getAllowAppList() {
        String key = "key_allow_app_list_1";
        return PrefsHelper.getInstance().getString(key, "");
    }

    public static boolean isAllowedAllApps() {
        String key = "key_if_allowed_all_apps_1";
        SharedPreferences prefs = PrefsHelper.getInstance().prefs;
        // Defaults to true, so with no stored choice all apps are allowed.
        boolean allowed = prefs.getBoolean(key, true);
        return allowed;
    }

    /**
     * 是否加载测试广告
     */
    public static void setLoadTestAds(boolean load) {
        String key = "key_load_test_ads";
        PrefsHelper.getInstance().prefs.edit().putBoolean(key, load).apply();
    }

    public static boolean isVideoAdsMute() {
        SharedPreferences prefs = PrefsHelper.getInstance().prefs;
        return prefs.getBoolean("key_video_ads_mute", false);
    }

    public static boolean isNotSpend() {
        String key = "key_not_spend";
        SharedPreferences prefs = PrefsHelper.getInstance().prefs;
        boolean result = prefs.getBoolean(key, false);
        return result;
    }

    public static String getUserCountry() {
        String key = PrefsHelper.getInstance().getString("key_user_country", "");
        return key;
    }

    public static String getUserCountryTest() {
        String key = PrefsHelper.getInstance().getString("key_user_country_test", "");
        return key;
    }

    /**
     * Lookup order: test override, cached ip-info country, cached ip-api country code, stored user
     * country, device locale. A cache that fails to parse is skipped and the next source tried.
     */
    public static String getCountry() {
        String key = getUserCountryTest();
        if (TextUtils.isEmpty(key)) {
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
                key = ipBean.getCountry();
        }
        if (TextUtils.isEmpty(key)) {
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
                key = ipApiBean.getCountryCode();
        }
        if (TextUtils.isEmpty(key)) {
            key = AppConfig.getUserCountry();
        }
        if (TextUtils.isEmpty(key)) {
            // The locale country can itself be empty, so the result may still be empty.
            key = Locale.getDefault().getCountry();
        }
        return key;
    }

    public static void saveIpApi(IPApiBean ipApi) {
        // Stored as JSON under the key getLastIpApi reads; both must use the same key.
        String ipApiStr = JSON.toJSONString(ipApi);
        PrefsHelper prefs = PrefsHelper.getInstance();
        SharedPreferences preferences = prefs.prefs;
        preferences.edit().putString("pref_last_ip_api_key_3", ipApiStr).apply();
    }

    public static void saveIpInfo(IPBean ipBean) {
        // Stored as JSON under the key getLastIpInfo reads; both must use the same key.
        String ipBeanStr = JSON.toJSONString(ipBean);
        PrefsHelper prefs = PrefsHelper.getInstance();
        SharedPreferences preferences = prefs.prefs;
        preferences.edit().putString("pref_last_ip_info_key_3", ipBeanStr).apply();
    }

    public static String getLastIpApi() {
        PrefsHelper prefs = PrefsHelper.getInstance();
        String api = prefs.getString("pref_last_ip_api_key_3", "");
        return api;
    }

    public static String getLastIpInfo() {
        PrefsHelper prefs = PrefsHelper.getInstance();
        String info = prefs.getString("pref_last_ip_info_key_3", "");
        return info;
    }

    public static void saveLocaleLanguage() {
        PrefsHelper prefs = PrefsHelper.getInstance();
        String key = "key_locale_language_code";
        String originLanguage = prefs.getString(key, "");
        // Only the first call stores the device language; later calls keep it even if the device
        // locale changes.
        if (TextUtils.isEmpty(originLanguage)) {
            String deviceLanguage = Locale.getDefault().getLanguage();
            PrefsHelper.getInstance().prefs.edit().putString(key, deviceLanguage).apply();
        }
    }
    public static AppConfig getInstance() {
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

    /**
     * Must build the same key as shouldRate, or the rating prompt keeps being offered.
     */
    public void markRated() {
        String key = AppInfo.getAppId();
        key = "has_rate_flag_" + key;
        PrefsHelper.getInstance().putBoolean(key, true);
    }
}
