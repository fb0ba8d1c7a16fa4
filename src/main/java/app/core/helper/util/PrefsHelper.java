/*
 * Opens the shared preferences file once, lazily on the first getInstance call, and offers typed
 * reads with defaults and single-entry writes. Other code may also edit the public prefs field
 * directly.
 */
package app.core.helper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.free.base.helper.util.Utils;

/**
 * The app's one SharedPreferences file, "spUtils", which the views also open by that name. Writes
 * are applied, so the new value is visible in memory at once.
 */
public class PrefsHelper {
    public static PrefsHelper instance;
    public final SharedPreferences prefs;

    public PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    // The first call needs the application from Utils.getApp to be available.
                    instance = new PrefsHelper(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Returns defValue when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Tells a stored value apart from an absent key, which the getters cannot do, since they
     * return the default.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
