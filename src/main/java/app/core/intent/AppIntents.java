/*
 * Builds action names from the package name, keeps a random id for each install in PrefsHelper,
 * and pretty-prints JSON text with fastjson.
 */
package app.core.intent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.UUID;

import app.core.helper.util.PrefsHelper;
import app.core.utils.common.AppInfo;

/**
 * Names of the app's own intent actions (package name + suffix, such as ".MAIN" and ".IabAction"),
 * the install's id and the debug text of stored JSON.
 */
public class AppIntents {

    public static String getAction(String suffix) {
        // Plain concatenation, so the suffix brings its own dot: package a.b with .MAIN gives
        // a.b.MAIN.
        return AppInfo.getPackageName() + suffix;
    }

    public static String getActionName(String suffix) {
        return getAction(suffix);
    }

    public static String getActivityAction(String suffix) {
        return getAction(suffix);
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    public static String getUuid() {
        String uuid = PrefsHelper.getInstance().getString("key_uuid", "");
        // The default "" stands for a missing key, so the id is created when the key is missing or
        // its value is empty.
        if (TextUtils.isEmpty(uuid)) {
            // The new id is written before it is returned, so later calls read the same value.
            uuid = UUID.randomUUID().toString();
            PrefsHelper.getInstance().prefs.edit().putString("key_uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The JSON indented for reading; text that is not JSON comes back as it is.
     */
    public static String describe(String json) {
        try {
            // The second argument turns on indented output; text that fails to parse goes to the
            // catch.
            return JSON.toJSONString(JSON.parse(json), true);
        } catch (Exception e) {
            return json;
        }
    }
}
