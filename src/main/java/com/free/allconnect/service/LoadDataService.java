/*
 * Fetches the server configuration, pings every server, and picks the fastest ones, as a
 * foreground service. A start intent either reuses the stored response when it is under an hour
 * old, or requests two URLs at once; the first response to arrive wins through the `loading` gate,
 * and a local fallback is used after about ten seconds. The parsed config goes to `ServerManager`
 * and `AdCacheManager`, and `loadFromCache` then fills the server lists and runs one ping task per
 * server. Each finished task posts to `pingHandler`, which calls `finishPing` when all are counted
 * or after 15 seconds. `finishPing` publishes the lists, selects the best servers, notifies
 * listeners and stops the service.
 */
package com.free.allconnect.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.free.ads.R;
import com.free.allconnect.bean.InitResponse;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.PingFinishedEvent;
import com.free.base.helper.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.alibaba.fastjson.JSON;
import app.util.log.Logger;
import app.ads.cache.AdCacheManager;
import app.signature.SignatureUtils;
import app.core.AppConfig;
import app.core.ReportHelper;
import app.core.codec.AppIntents;
import app.notify.NotificationHelper;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.server.ServerManager;
import app.base.util.log.LogBuilder;
import app.ui.CommonUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadDataService extends Service {

    /**
     * Handed to bound clients through `onBind`, so they can reach the service and register
     * listeners.
     */
    public final IBinder binder = new ServiceBinder();
    /**
     * Filled by `loadFromCache` and read by the ping round; code that clears or fills it locks the
     * list itself.
     */
    public List<ServerBean> servers = new ArrayList<>();
    public List<ServerBean> vipServers = new ArrayList<>();
    public ExecutorService pingExecutor;
    /**
     * Number of ping tasks submitted in the current round; `pingProgress` counts the tasks that
     * reported back, and the round ends when the two are equal.
     */
    public int pingCount;
    public int pingProgress;

    /**
     * Listeners get start, data and finish callbacks; the finish callback also removes them.
     */
    public final List<PingListener> listeners = new ArrayList<>();
    public long loadStartTime;
    public long pingStartTime;

    // what: 0 = one ping task finished, 1 = load timeout check, 2 = ping timeout check
    @SuppressLint("HandlerLeak")
    public Handler pingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the looper of the thread that builds the service, so these
            // counters and checks run one message at a time.
            switch (msg.what) {
                case 0:
                    // Late tasks from a round already ended by the timeout can still make the
                    // counts equal; `finishPing` then returns early because `busyVip` is already
                    // false.
                    pingProgress++;
                    if (pingProgress == pingCount) {
                        finishPing();
                    }
                    break;
                case 1:
                    long now = System.currentTimeMillis();
                    long cost = now - loadStartTime;
                    // Once a response has started parsing, the timeout poll stops for good.
                    if (loading) {
                        return;
                    }
                    // Polling every 500 ms means the fallback starts on the first check past 10 s.
                    // With `loadStartTime` at 0, checks run at 500, 1000 … 10000, and the check at
                    // 10500 loads from local.
                    if (cost > 10000L) {
                        loadFromLocal();
                        return;
                    }
                    pingHandler.sendEmptyMessageDelayed(1, 500L);
                    break;
                case 2:
                    long pingCost = System.currentTimeMillis() - pingStartTime;
                    // A false `busyVip` means `finishPing` already ran, so this timeout poll ends.
                    if (!ServerManager.getInstance().busyVip) {
                        return;
                    }
                    // After 15 s the round ends with whatever pings have completed so far.
                    if (pingCost > 15000L) {
                        Logger.debug(LogBuilder.newBuilder("ping expired, select best from already pinged server... isPinging = ")
                                .append(ServerManager.getInstance().busyVip).toString());
                        finishPing();
                    } else {
                        pingHandler.sendEmptyMessageDelayed(2, 500L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used only by the load timeout. It parses the last stored response with `save` false, so the
     * stored copy and its cache timestamp stay unchanged. A cost of "-1" marks the load as not
     * timed.
     */
    public final void loadFromLocal() {

        Logger.debug("tackle load timeout....load from local");
        String json = PrefsHelper.getInstance().getString("pref_encode_server_response_key_6", "");
        try {
            PrefsHelper.getInstance().prefs.edit().putString("load_source", "data_load_from_local").apply();
            PrefsHelper.getInstance().prefs.edit().putLong("load_time", System.currentTimeMillis()).apply();
            PrefsHelper.getInstance().prefs.edit().putString("load_cost_time", "-1").apply();
            ReportHelper.reportEvent("data_load_from_local");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Does nothing if a network response already set `loading`; an empty stored string leads
        // to a failed decrypt or parse inside `parseResponse`.
        parseResponse(json, false, "data_load_from_local");
    }

    /**
     * Both the completion count and the timeout can reach this method, and the `busyVip` guard
     * lets only the first call act. For example, 2345 ms is logged as "2.345s".
     */
    public final void finishPing() {

        if (!ServerManager.getInstance().busyVip) {
            return;
        }

        long consumeTime = System.currentTimeMillis() - pingStartTime;
        double consumeSecond = consumeTime / 1000D;
        String cost = consumeSecond + "s";
        Logger.debug("consume time = " + cost + "  pingCount = " + pingCount + " pingProgress = " + pingProgress);
        LogBuilder.putPref(PrefsHelper.getInstance().prefs, "ping_cost_time", cost);
        if (pingExecutor != null) {
            // Interrupts any pings still running, so no more results are waited for.
            pingExecutor.shutdownNow();
        }
        try {
            synchronized (servers) {
                // set server list
                ServerManager.getInstance().setServerList(servers);
            }
            synchronized (vipServers) {
                // set vip server list
                ServerManager.getInstance().setVipServerList(vipServers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each step has its own try block, so a failure in one does not skip the rest or leave
        // `busyVip` set.
        try {
            selectBestServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            selectBestVipServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before the listeners are notified, so a listener that starts a new round is not
        // refused by `loadFromCache`.
        ServerManager.getInstance().busyVip = false;

        notifyPingFinished();

        EventBus.getDefault().post(new PingFinishedEvent());

        stopService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Promotes the service at once, which a start through `startForegroundService` requires.
        startForeground(39999, NotificationHelper.buildActionNotification(this,
                AppInfo.getChannel(),
                getString(R.string.update_servers_config), app.core.intent.AppIntents.getActivityAction(".MAIN")));

        if (intent != null) {
            String action = intent.getAction();
            if ("easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache".equals(action)) {
                long loadTime = PrefsHelper.getInstance().prefs.getLong("pref_encode_response_cache_time_key_6", -1L);
                String json = PrefsHelper.getInstance().getString("pref_encode_server_response_key_6", "");
                long cacheTime = TimeFormatter.diffFromNow(loadTime, 1);
                Logger.debug(LogBuilder.newBuilder("cacheTime = ").append(TimeFormatter.formatTime(loadTime))
                        .append(" cachedTime = ").append(cacheTime).toString());
                boolean isValid = true;
                // The stored response is reused only if it exists and its age is under 3600000 ms,
                // that is, one hour.
                if (TextUtils.isEmpty(json) || cacheTime >= 3600000L) { // 缓存过期了
                    isValid = false;
                } else {
                    Logger.debug("cache server data valid");
                }
                if (!isValid) {
                    Logger.debug("cache server data expired");
                    loadFromNetwork();
                } else {
                    Logger.debug("select best server from the cache data");
                    loadFromCache();
                }
            } else if ("easyvpn.free.vpn.unblock.proxy.action.refresh_data".equals(action)) {
                loadFromNetwork();
            }
        } else {
            // A null intent brings no action to carry out, so the service ends.
            stopService();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads back the stored encrypted response and starts pinging. It is skipped while a ping
     * round is running. A null parse stops the service, and so does an exception, such as a null
     * server list.
     */
    public final void loadFromCache() {

        try {
            String json = PrefsHelper.getInstance().getString("pref_encode_server_response_key_6", "");
            String decodeJson = AppIntents.decrypt(json);
            InitResponse response = JSON.parseObject(decodeJson, InitResponse.class);
            if (response != null) {
                if (!ServerManager.getInstance().busyVip) {
                    synchronized (servers) {
                        servers.clear();
                        servers.addAll(response.getServers());
                    }
                    synchronized (vipServers) {
                        vipServers.clear();
                        // The VIP list may be absent or empty in a response, and the VIP pool then
                        // stays empty.
                        if (response.getVipServerList() != null && !response.getVipServerList().isEmpty()) {
                            vipServers.addAll(response.getVipServerList());
                        }
                    }
                    startPing();
                } else {
                    Logger.debug("pinging, abandon this ping");
                }
            } else {
                stopService();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable response ends the service, as a null parse does.
            stopService();
        }
    }

    /**
     * Starts a fresh load. It clears the diagnostic prefs of the previous load, marks
     * `ServerManager` busy until `parseResponse` clears it, and reopens the `loading` gate. Both
     * URLs are then requested at once.
     */
    public final void loadFromNetwork() {

        notifyLoadStart();
        PrefsHelper.getInstance().prefs.edit().remove("load_source").apply();
        PrefsHelper.getInstance().prefs.edit().remove("load_time").apply();
        PrefsHelper.getInstance().prefs.edit().remove("load_cost_time").apply();
        PrefsHelper.getInstance().prefs.edit().remove("ping_cost_time").apply();
        PrefsHelper.getInstance().prefs.edit().remove("load_github_logs").apply();
        PrefsHelper.getInstance().prefs.edit().remove("load_api_logs").apply();
        PrefsHelper.getInstance().prefs.edit().remove("load_firebase_logs").apply();
        ServerManager.getInstance().busy = true;
        Logger.debug("cache expired，load from network");

        ReportHelper.reportEvent("data_load_start");

        // Reopens the gate so that the first response to arrive is parsed and any later one is
        // ignored.
        loading = false;
        loadStartTime = System.currentTimeMillis();
        String secondUrl = ServerManager.getInstance().getSecondUrl();
        if (!TextUtils.isEmpty(secondUrl)) {
            // The second URL is requested as given, with no query added.
            loadFromUrl(secondUrl);
        }
        String firstUrl = ServerManager.getInstance().loadFirstUrl();
        if (!TextUtils.isEmpty(firstUrl)) {

            String uuid = app.core.intent.AppIntents.getUuid();
            StringBuilder builder = LogBuilder.newBuilder("m=init");
            builder.append(TextUtils.concat("&lang=", Utils.getContext().getResources().getConfiguration().locale.getLanguage()));
            builder.append(TextUtils.concat("&region=", Utils.getContext().getResources().getConfiguration().locale.getCountry()));
            builder.append(TextUtils.concat("&ver=", String.valueOf(AppInfo.getVersionCode())));
            builder.append(TextUtils.concat("&pk=", AppInfo.getPackageName()));
            builder.append(TextUtils.concat("&uuid=", uuid));
            builder.append(TextUtils.concat("&country=", AppConfig.getCountry()));
            Context context = Utils.getContext();
            String packageName = AppInfo.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            long firstInstallTime;
            try {
                firstInstallTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime;
            } catch (Exception e) {
                e.printStackTrace();
                // -1 is sent when the install time cannot be read.
                firstInstallTime = -1L;
            }
            builder.append(TextUtils.concat("&firstInstallTime=", String.valueOf(firstInstallTime)));
            String query = builder.toString();

            builder = LogBuilder.newBuilder(firstUrl);
            // The whole query is encrypted and appended directly to the first URL.
            String encrypt = AppIntents.encrypt(query);

            String url = builder.append(encrypt).toString();
            loadFromUrl(url);
        }
        // Starts the 500 ms load-timeout poll, measured from `loadStartTime`.
        pingHandler.sendEmptyMessageDelayed(1, 500L);
    }

    /**
     * Marks a ping round as busy and submits one task per server and VIP server to a new thread
     * pool. It then starts the 15 s timeout poll. The counters are reset before any task is
     * submitted.
     */
    public final void startPing() {

        Logger.debug("startPing...");

        // While this is true, `loadFromCache` refuses to start another round.
        ServerManager.getInstance().busyVip = true;

        notifyPingStart();

        pingExecutor = Executors.newCachedThreadPool();
        pingStartTime = System.currentTimeMillis();
        pingCount = 0;
        pingProgress = 0;
        synchronized (LoadDataService.class) {
            for (ServerBean server : servers) {
                pingCount++;
                pingExecutor.execute(new PingTask(server));
            }
            for (ServerBean vipServer : vipServers) {
                pingCount++;
                pingExecutor.execute(new PingTask(vipServer));
            }
        }
        pingHandler.sendEmptyMessageDelayed(2, 500L);
        Logger.debug("all task has been added into the exe pool... isPinging = " + ServerManager.getInstance().busyVip);
    }

    /**
     * Pings one server on a pool thread and always reports back once to `pingHandler`, even when
     * the ping fails or is interrupted.
     */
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
                // ping failures are ignored
            } finally {
                // Stamps the server in every case, so a failed ping still carries a time.
                server.setPingTimestamp(System.currentTimeMillis());
            }

            pingHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Removes the foreground notification together with stopping, so it does not remain after the
     * service ends.
     */
    public final void stopService() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * Forces a network load. On Android O and later the start goes through
     * `startForegroundService`, which `onStartCommand` satisfies by calling `startForeground`.
     */
    public static void startRefresh(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        intent.setAction("easyvpn.free.vpn.unblock.proxy.action.refresh_data");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Starts the service with the cache-first action; `onStartCommand` falls back to the network
     * when the cache is empty or an hour old.
     */
    public static void startRefreshUseCache(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        intent.setAction("easyvpn.free.vpn.unblock.proxy.action.refresh_data_use_cache");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Null listeners are ignored; the same listener can be added twice and is then called twice.
     */
    public void addListener(PingListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public interface PingListener {

        void onPingStart();

        void onPingFinished();

        void onDataReady();

        void onLoadStart();
    }

    public final void notifyDataReady() {
        synchronized (listeners) {
            for (PingListener listener : listeners) {
                listener.onDataReady();
            }
        }
    }

    public final void notifyLoadStart() {
        synchronized (listeners) {
            for (PingListener listener : listeners) {
                listener.onLoadStart();
            }
        }
    }

    /**
     * Unlike the other notify methods, this one removes each listener after calling it, so a
     * listener hears at most one ping finish and must register again for the next round.
     */
    public final void notifyPingFinished() {
        synchronized (listeners) {
            for (Iterator<PingListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                PingListener listener = iterator.next();
                listener.onPingFinished();
                iterator.remove();
            }
        }
    }

    public final void notifyPingStart() {
        synchronized (listeners) {
            for (PingListener listener : listeners) {
                listener.onPingStart();
            }
        }
    }

    /**
     * Sorts a copy of the list by ascending ping time, so the shared list keeps its order. The
     * fastest server is taken if its ping is under 1000 ms, or if `selectFirstServer()` is false.
     * For example, a best ping of 250 ms is always chosen, while 1500 ms with
     * `selectFirstServer()` true keeps the default server.
     */
    public void selectBestServer() {
        if (servers == null || servers.isEmpty())
            return;
        List<ServerBean> tmpList = new ArrayList<>();
        tmpList.addAll(servers);
        Collections.sort(tmpList, new Comparator() {
            public int compare(Object first, Object second) {
                return (int) (((ServerBean) first).getPingTime() - ((ServerBean) second).getPingTime());
            }
        });
        if (tmpList.size() > 0) {
            // 按照默认的规则的逻辑决定是否使用默认的服务器
            ServerBean bestServer = tmpList.get(0);
            if (bestServer.getPingTime() < 1000L || !ServerManager.getInstance().selectFirstServer()) {
                ServerManager.getInstance().setCurrentServer(bestServer);
            } else {
                Logger.debug("according default rules, select default server");
            }
        }
        // Runs whether or not the current server changed, but not when the list is empty.
        ServerManager.getInstance().onCountryChanged("auto_select_server");
    }

    /**
     * Same rule as `selectBestServer` but for the VIP pool, with `selectVipServer()` deciding
     * whether a slow best server gives way to the default.
     */
    public void selectBestVipServer() {

        if (vipServers == null || vipServers.isEmpty()) {
            return;
        }
        List<ServerBean> tmpList = new ArrayList<>();
        tmpList.addAll(vipServers);
        Collections.sort(tmpList, new Comparator() {
            public int compare(Object first, Object second) {
                return (int) (((ServerBean) first).getPingTime() - ((ServerBean) second).getPingTime());
            }
        });
        if (tmpList.size() > 0) {

            // 按照默认的规则的逻辑决定是否使用默认的服务器
            ServerBean bestServer = tmpList.get(0);
            if (bestServer.getPingTime() < 1000L || !ServerManager.getInstance().selectVipServer()) {
                ServerManager.getInstance().setCurrentVipServer(bestServer);
            } else {
                Logger.debug("according default rules, select default vip server");
            }
        }
        ServerManager.getInstance().onCountryChanged("auto_select_server");
    }

    /**
     * True once a response has started parsing. It is reset only by `loadFromNetwork`, and it
     * blocks later responses, the local fallback and the load-timeout poll.
     */
    public boolean loading;

    /**
     * Sends a GET request only when the app's signature hash appears in the comma-separated
     * `adChannels` list. Any other signature sends no request, which leaves the load-timeout poll
     * to trigger the local fallback.
     */
    public final void loadFromUrl(final String url) {

        String signatureHash = SignatureUtils.getSignatureHash(Utils.getContext());
        String channel = AdCacheManager.getInstance().adChannels;
        String[] split = channel.split(",");
        // only load when the app signature matches one of the configured hashes
        for (String hash : split) {
            if (hash.equals(signatureHash)) {
                Logger.debug(LogBuilder.newBuilder("url = ", url));
                // Tagging with the service lets requests be cancelled by tag through OkGo.
                OkGo.<String>get(url)//
                        .tag(this)//
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                long now = System.currentTimeMillis();
                                long cost = now - loadStartTime;
                                double costSeconds = cost / 1000D;
                                String costTime = costSeconds + "s";
                                // Errors are only logged; the other URL or the local fallback must
                                // supply the data.
                                Logger.printer.print(url + " load consume time = " + costTime + " " + response.getException().toString());
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                long now = System.currentTimeMillis();
                                long cost = now - loadStartTime;
                                double costSeconds = cost / 1000D;
                                String costTime = costSeconds + "s";
                                Logger.printer.print(url + " load comsume time = " + costTime);

                                try {
                                    // The other URL already won, so this response is dropped.
                                    if (loading) {
                                        return;
                                    }
                                    String src;
                                    // The source is chosen by matching this URL against the second
                                    // URL; any other URL counts as the API source.
                                    if (TextUtils.equals(ServerManager.getInstance().getSecondUrl(), url)) {
                                        src = "data_load_from_github";
                                        PrefsHelper.getInstance().prefs.edit().putString("load_source", "data_load_from_github").apply();
                                        ReportHelper.reportEvent("data_load_from_github");
                                    } else {
                                        src = "data_load_from_api";
                                        PrefsHelper.getInstance().prefs.edit().putString("load_source", "data_load_from_api").apply();
                                        ReportHelper.reportEvent("data_load_from_api");
                                    }
                                    PrefsHelper.getInstance().prefs.edit().putLong("load_time", now).apply();
                                    PrefsHelper.getInstance().prefs.edit().putString("load_cost_time", costTime).apply();
                                    parseResponse(response.body(), true, src);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        }
    }

    /**
     * Passes the same signature gate as `loadFromUrl`, then closes the `loading` gate before doing
     * any work. With `save` true, the raw encrypted text, its time and its source are stored for
     * later cache reads. The decrypted config then goes to `ServerManager` and `AdCacheManager`.
     */
    public final void parseResponse(final String json, boolean save, String src) {
        String signatureHash = SignatureUtils.getSignatureHash(Utils.getContext());
        String channel = AdCacheManager.getInstance().adChannels;
        String[] split = channel.split(",");
        // only parse when the app signature matches one of the configured hashes
        for (String hash : split) {
            if (hash.equals(signatureHash)) {
                if (loading) {
                    return;
                }
                loading = true;
                try {
                    if (save) {
                        PrefsHelper.getInstance().prefs.edit().putString("pref_encode_server_response_key_6", json).apply();
                        PrefsHelper.getInstance().prefs.edit().putLong("pref_encode_response_cache_time_key_6", System.currentTimeMillis()).apply();
                        PrefsHelper.getInstance().prefs.edit().putString("pref_current_config_load_source_key_6", src).apply();
                    }
                    String decodeJson = AppIntents.decrypt(json);
                    Logger.printer.print(decodeJson);
                    InitResponse response = JSON.parseObject(decodeJson, InitResponse.class);
                    // A null parse fails here; the exception is caught and the stored data is
                    // still handed to `loadFromCache`.
                    ServerManager.getInstance().setMsgInterval(response.getMsgInterval());
                    ServerManager.getInstance().setSmartProxyList(response.getSmartProxy());
                    ServerManager.getInstance().setTcpPorts(response.getTcpPorts());
                    ServerManager.getInstance().setUdpPorts(response.getUdpPorts());
                    ServerManager.getInstance().setDefaultServerMap(response.getDefaultServers());

                    ServerManager.getInstance().setAutoModeMap(response.getAutoModeMap());

                    // Clears the busy flag set in `loadFromNetwork`, but only when parsing reaches
                    // this point.
                    ServerManager.getInstance().busy = false;

                    int minVersion = response.getMinVersion();
                    PrefsHelper.getInstance().prefs.edit().putInt("key_min_version", minVersion).apply();

                    AdCacheManager.getInstance().setContentAdsConfig(response.getContentAdsConfig());
                    AdCacheManager.getInstance().setFamilyAdsConfig(response.getFamilyAdsConfig());
                    notifyDataReady();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even after a parse failure. The server lists come from the stored prefs
                // rather than from this parse, so for a network load they match what was just
                // saved.
                loadFromCache();
            }
        }
    }

    /**
     * Returns the running service to bound clients, for example to call `addListener`.
     */
    public class ServiceBinder extends Binder {
        public LoadDataService getService() {
            return LoadDataService.this;
        }
    }
}
