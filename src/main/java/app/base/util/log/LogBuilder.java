/*
 * Builds text from parts with a StringBuilder, and writes single SharedPreferences entries through
 * apply.
 */
package app.base.util.log;

import android.content.SharedPreferences;

/**
 * Shortcuts for building log text and for writing one preference value.
 */
public class LogBuilder {

    public static String concat(Object... parts) {
        // Each part goes through StringBuilder.append, so a null part becomes the text null:
        // concat("id=", 5, null) gives "id=5null".
        return newBuilder("", parts).toString();
    }

    public static StringBuilder newBuilder(String first, Object... more) {
        StringBuilder builder = new StringBuilder(first);
        for (Object part : more) {
            builder.append(part);
        }
        return builder;
    }

    public static void put(SharedPreferences prefs, String key, boolean value) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // failed disk write is not reported here.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putPref(SharedPreferences prefs, String key, String value) {
        putString(prefs, key, value);
    }
}
