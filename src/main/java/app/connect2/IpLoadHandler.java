/*
 * Tracks the two IP lookups through flags that the callbacks set, and polls them once a second by
 * posting messages to itself. Polling ends when data arrives, when both lookups fail or when the
 * wait runs out, and in the last two cases it calls the listener itself.
 */
package app.connect2;

import android.os.Handler;
import android.os.Message;

import app.server.callback.LoadIpInfoListener;

public class IpLoadHandler implements Handler.Callback {
    public LoadIpInfoListener listener;

    public boolean ipInfoFailed;
    public boolean ipApiFailed;
    public boolean ipInfoLoaded;

    public int retryCount = 0;
    public Handler handler;

    public IpLoadHandler() {
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 每秒检查一次 IP 信息是否已加载，最多等待 10 次
        if (msg.what == 2019) {
            retryCount++;
            if (!ipInfoLoaded) {
                // Both lookups failed, so no callback will notify; the listener is told now and
                // polling stops without setting ipInfoLoaded.
                if (ipInfoFailed && ipApiFailed) {
                    if (listener != null)
                        listener.onLoadIpInfo();
                    return false;
                }
                if (retryCount < 10) {
                    handler.sendEmptyMessageDelayed(2019, 1000L);
                } else {
                    // Marked as loaded, so a lookup that answers after the wait does not tell the
                    // listener again.
                    ipInfoLoaded = true;
                    if (listener != null)
                        listener.onLoadIpInfo();
                }
            }
        }
        return false;
    }
}
