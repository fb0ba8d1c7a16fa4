/*
 * Tracks this app's network traffic from the per-uid counters of TrafficStats and turns it into
 * display strings. The singleton records a starting baseline, persisted in preferences, and a last
 * sample. Each updateTraffic call schedules updateMessage on handler one second later and derives
 * download and upload speeds from the bytes since the last sample. It also totals the bytes since
 * the baseline, formats all four values with formatBytes and hands them to every listener. Updates
 * happen only while handler is set and paused is false.
 */
package traffic.monitor;

import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;

import app.core.helper.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrafficMonitor {
    public static TrafficMonitor instance;
    /**
     * When true, updateTraffic does nothing, which also stops it scheduling the next message.
     */
    public boolean paused;
    public Handler handler;
    public int updateMessage;

    // 当前已显示的总流量
    public String totalRxText;
    public String totalTxText;

    // 当前已显示的下载/上传速率
    public String rxSpeedText;
    public String txSpeedText;

    // 回调接口列表
    public List<TrafficListener> listeners = new ArrayList<>();

    // 统计起始流量
    public long startRxBytes = -1;
    public long startTxBytes = -1;

    // 上一次采样的流量
    public long lastRxBytes;
    public long lastTxBytes;
    /**
     * Wall-clock time in milliseconds of the last sample; speeds are divided by the time since it.
     */
    public long lastTime;

    /**
     * Overwrites the persisted baseline with the current counters, so totals count from the moment
     * the singleton is created.
     */
    public TrafficMonitor() {
        setStartRxBytes(getAppRxBytes());
        setStartTxBytes(getAppTxBytes());
        lastRxBytes = getAppRxBytes();
        lastTxBytes = getAppTxBytes();
        lastTime = System.currentTimeMillis();
    }

    public long getStartRxBytes() {
        // -1 marks a baseline not yet loaded; a missing preference yields 0.
        if (startRxBytes == -1) {
            startRxBytes = PrefsHelper.getInstance().prefs.getLong("key_start_rx_bytes", 0);
        }
        return startRxBytes;
    }

    public long getStartTxBytes() {
        if (startTxBytes == -1) {
            startTxBytes = PrefsHelper.getInstance().prefs.getLong("key_start_tx_bytes", 0);
        }
        return startTxBytes;
    }

    public void setStartRxBytes(long startRxBytes) {
        this.startRxBytes = startRxBytes;
        PrefsHelper.getInstance().prefs.edit().putLong("key_start_rx_bytes", startRxBytes).apply();
    }

    public void setStartTxBytes(long startTxBytes) {
        this.startTxBytes = startTxBytes;
        PrefsHelper.getInstance().prefs.edit().putLong("key_start_tx_bytes", startTxBytes).apply();
    }

    public static TrafficMonitor getInstance() {
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor();
                }
            }
        }
        return instance;
    }

    public static long getAppRxBytes() {
        long rx = TrafficStats.getUidRxBytes(Utils.getApp().getApplicationInfo().uid);
        // TrafficStats.UNSUPPORTED is mapped to 0 so it never enters the byte arithmetic.
        return rx == TrafficStats.UNSUPPORTED ? 0 : rx;
    }

    public static long getAppTxBytes() {
        long tx = TrafficStats.getUidTxBytes(Utils.getApp().getApplicationInfo().uid);
        return tx == TrafficStats.UNSUPPORTED ? 0 : tx;
    }

    public void updateTraffic() {
        Handler handler = this.handler;
        if (handler != null && !paused) {
            handler.sendEmptyMessageDelayed(updateMessage, 1000);

            long dt = System.currentTimeMillis() - lastTime;
            // Bytes per second: 512000 new bytes over 2000 ms gives 256000, which formatBytes
            // shows as "250 KB".
            double rxSpeed = (getAppRxBytes() - lastRxBytes) * 1.0 / (dt * 1.0 / 1000);
            long txDt = System.currentTimeMillis() - lastTime;
            double txSpeed = (getAppTxBytes() - lastTxBytes) * 1.0 / (txDt * 1.0 / 1000);

            lastRxBytes = getAppRxBytes();
            lastTxBytes = getAppTxBytes();

            // Totals since the baseline; resetStartBytes moves the baseline to now so they restart
            // at zero.
            long displayRx = lastRxBytes - getStartRxBytes();
            long displayTx = lastTxBytes - getStartTxBytes();

            lastTime = System.currentTimeMillis();
            totalRxText = formatBytes(displayRx, false);
            totalTxText = formatBytes(displayTx, false);
            rxSpeedText = formatBytes(Math.round(rxSpeed), false);
            txSpeedText = formatBytes(Math.round(txSpeed), false);

            for (TrafficListener listener : listeners) {
                listener.onTrafficUpdate(totalRxText, totalTxText, rxSpeedText, txSpeedText);
            }
        }
    }

    /**
     * With si the byte count is converted to bits and scaled by 1000, otherwise bytes are scaled
     * by 1024; values below one unit, negatives included, are returned unscaled.
     */
    public static String formatBytes(long num, boolean si) {
        if (si) num *= 8;
        int unit = si ? 1000 : 1024;
        if (num < unit) {
            return num + (si ? " bit" : " B");
        }
        // exp is the whole power of unit that fits. For example, 1572864 bytes gives exp 2, prefix
        // M and "1.5 MB", while si with 1000 bytes gives 8000 bits, exp 1 and "8.0 kbit".
        int exp = (int) (Math.log(num) / Math.log(unit));
        char pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1);
        String prefix = pre + "";
        if (si) {
            return String.format(Locale.ENGLISH, "%.1f %sbit",
                    num / Math.pow(unit, exp), prefix);
        }
        // Kilobyte values are shown without a decimal, so 1536 bytes becomes "2 KB".
        if (TextUtils.equals(prefix, "K")) {
            return String.format(Locale.ENGLISH, "%.0f %sB",
                    num / Math.pow(unit, exp), prefix);
        }
        return String.format(Locale.ENGLISH, "%.1f %sB",
                num / Math.pow(unit, exp), prefix);
    }

    public void resetStartBytes() {
        setStartRxBytes(getAppRxBytes());
        setStartTxBytes(getAppTxBytes());
    }

    public interface TrafficListener {
        void onTrafficUpdate(String totalRx, String totalTx, String rxSpeed, String txSpeed);
    }

    public void sampleBytes() {
        getAppRxBytes();
        getAppTxBytes();
    }
}
