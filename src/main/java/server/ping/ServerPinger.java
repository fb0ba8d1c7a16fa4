/*
 * Pings a list of servers in parallel and reports the one with the lowest ping time. startPing
 * hands one PingTask per server to a cached thread pool. Each task posts message 100 to a
 * main-thread handler when done, and handleMessage counts these until every task has reported. It
 * then sorts the servers, passes the first one to the callback and calls stop. callback must be
 * set before startPing to receive onPingStart.
 */
package server.ping;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.free.allconnect.bean.ServerBean;

import app.ui.CommonUtils;

import app.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerPinger implements Handler.Callback {
    public PingCallback callback;
    public List<ServerBean> servers = new ArrayList<>();
    /**
     * Bound to the main looper, so handleMessage and the counters it updates all run on one thread
     * and need no locking.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);
    public ExecutorService executor;
    public int taskCount;
    public int finishedCount;
    public boolean stopped;

    public interface PingCallback {
        void onServerSelected(ServerBean serverBean);
        void onPingStart();
    }

    public class PingTask implements Runnable {
        public ServerBean server;

        public PingTask(ServerBean server) {
            this.server = server;
        }

        @Override
        public void run() {
            try {
                CommonUtils.measurePing(server);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted even when measuring threw, so finishedCount still reaches taskCount.
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            finishedCount++;
            if (finishedCount == taskCount) {
                // After stop, the remaining messages are still counted but no longer reach the
                // callback.
                if (callback != null && !stopped) {
                    Collections.sort(servers, new PingComparator());
                    if (servers.size() > 0) {
                        ServerBean selectServer = servers.get(0);
                        Logger.log("pingCountryResult = " + servers + "\n\n" +
                                "selectServer = " + selectServer);
                        callback.onServerSelected(selectServer);
                    } else {
                        callback.onServerSelected(null);
                    }
                }
                stop();
            }
        }
        return true;
    }

    /**
     * Copies the elements into its own list, so stop clearing servers leaves the caller's list
     * untouched.
     */
    public ServerPinger(List<ServerBean> serverList) {
        if (serverList != null) {
            servers.addAll(serverList);
        }
        // 使用cached线程池
        executor = Executors.newCachedThreadPool();
    }

    public void startPing() {
        PingCallback callback = this.callback;
        if (callback != null) {
            callback.onPingStart();
        }
        taskCount = 0;
        finishedCount = 0;
        // An empty server list starts no task, so no message arrives and the callback receives no
        // selection.
        for (ServerBean server : servers) {
            taskCount++;
            executor.execute(new PingTask(server));
        }
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
            servers.clear();
        }
    }
}
