/*
 * Reads and writes the rate prompt's state in PrefsHelper's shared preferences, and gives the
 * current time as whole Unix seconds.
 */
package app.free.base.prefs;

import android.content.SharedPreferences;

import app.core.helper.util.PrefsHelper;

/**
 * The rate prompt's state: its preference keys live in the app's preferences, and its times are
 * in seconds.
 */
public class AppIntents {

    public static SharedPreferences getPrefs() {
        return PrefsHelper.getInstance().prefs;
    }

    public static long getNowSeconds() {
        // Integer division drops the milliseconds, so 12345 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    public static int getTimeValue() {
        return (int) getNowSeconds();
    }

    public static void setMaskState(boolean mask) {
        getPrefs().edit().putBoolean("is_mask_key", mask).apply();
    }
}
