/*
 * Posts a ReportEvent on the default EventBus for a non-empty event name; null or empty names are
 * ignored.
 */
package app.core;

import org.greenrobot.eventbus.EventBus;
import android.text.TextUtils;

import com.free.base.event.ReportEvent;

public class ReportHelper {
    public static void reportEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            EventBus.getDefault().post(new ReportEvent(event));
        }
    }
}
