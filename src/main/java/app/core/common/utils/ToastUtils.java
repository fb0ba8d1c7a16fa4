/*
 * Toast helpers that take a string resource or text. Using the application context lets them run
 * without an activity, but Toast.makeText still needs a thread with a Looper.
 */
package app.core.common.utils;

import android.widget.Toast;

import com.free.base.helper.util.Utils;

/**
 * Shows a toast on the application context; show and showToast are the same call.
 */
public class ToastUtils {

    public static void show(int resId, int duration) {
        // getText keeps any styling in the resource string.
        show(Utils.getApp().getText(resId), duration);
    }

    public static void show(CharSequence text, int duration) {
        Toast.makeText(Utils.getApp(), text, duration).show();
    }

    public static void showToast(int resId, int duration) {
        show(resId, duration);
    }

    public static void showToast(CharSequence text, int duration) {
        show(text, duration);
    }
}
