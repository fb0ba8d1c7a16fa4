/*
 * Reads this app's name, icon, version and debug flag from the PackageManager through the
 * application context in Utils, and checks or launches other packages by name. Failures map to
 * fixed fallbacks: null package info, version code -1, empty version name, or not installed.
 */
package app.core.utils.common;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.free.base.helper.util.Utils;

/**
 * The app's own package metadata, and checks on other installed packages. The getters that share a
 * job under two names call one another.
 */
public class AppInfo {

    public static class Info {
        public String version;
    }

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    public static String getPkgName() {
        return getPackageName();
    }

    public static String getAppId() {
        return getPackageName();
    }

    public static String getAppName() {
        ApplicationInfo info = Utils.getApp().getApplicationInfo();
        // loadLabel resolves the label declared for the application in the manifest.
        return info.loadLabel(Utils.getApp().getPackageManager()).toString();
    }

    public static String getName() {
        return getAppName();
    }

    public static String getAppLabel() {
        return getAppName();
    }

    public static String getChannel() {
        return getAppName();
    }

    public static Drawable getAppIcon() {
        return Utils.getApp().getApplicationInfo().loadIcon(Utils.getApp().getPackageManager());
    }

    public static Drawable getIcon() {
        return getAppIcon();
    }

    public static PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks for the basic fields only, which include the version code and name read
            // below.
            return Utils.getApp().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // -1 marks package info that could not be read.
        return info == null ? -1 : info.versionCode;
    }

    public static Info get() {
        Info info = new Info();
        PackageInfo packageInfo = getPackageInfo();
        // Missing package info gives an empty version rather than null, so the text can be
        // concatenated directly.
        info.version = packageInfo == null ? "" : packageInfo.versionName;
        return info;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /**
     * Starts the package's launcher activity; a package without one is not started.
     */
    public static void launchApp(String packageName) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);
        }
    }

    public static boolean isDebug() {
        // FLAG_DEBUGGABLE follows the manifest's debuggable attribute.
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
