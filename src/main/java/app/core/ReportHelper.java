package app.core;

import android.text.TextUtils;

import com.free.base.event.ReportEvent;

public class ReportHelper {
    public static void reportEvent(String event) {
        // Null or empty event names are dropped and not posted.
        if (!TextUtils.isEmpty(event)) {
            g.a.a.c_2.a().a(new ReportEvent(event));
        }
    }
}
