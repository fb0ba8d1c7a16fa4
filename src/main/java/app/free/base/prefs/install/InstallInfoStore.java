/*
 * Records the package's first install time in PrefsHelper's preferences, taking the value from
 * CommonUtils.getInstallTime.
 */
package app.free.base.prefs.install;

import android.content.Context;

import app.core.helper.util.PrefsHelper;
import app.ui.CommonUtils;

public class InstallInfoStore {
    /**
     * Stores the package's first install time, in ms, under "key_install_time".
     */
    public static void saveInstallTime(Context context, String packageName) {
        // apply writes asynchronously, and each call overwrites the key.
        PrefsHelper.getInstance().prefs.edit().putLong("key_install_time", CommonUtils.getInstallTime(context, packageName)).apply();
    }
}
