/*
 * Holds the VPN client's server configuration as one shared instance: normal and VIP server lists,
 * the auto-mode and default-server maps, port lists, the chosen current servers, connect mode and
 * session timing. Most getters read lazily in tiers. They use the in-memory value first, then the
 * copy kept in shared preferences, then the saved init response or the bundled "server" asset, and
 * they write back through the matching setter so later reads stop at memory. Setters replace the
 * in-memory value and persist it as JSON; server lists and current servers are passed through
 * AppIntents.encode first. Most failures are printed and swallowed, so callers get an empty or
 * null result rather than an exception.
 */
package app.server;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.free.allconnect.bean.InitResponse;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.IpInfoUpdateEvent;
import com.free.allconnect.service.AllStateService;
import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import app.ads.cache.AdCacheManager;
import app.cert.CertInstaller;
import app.signature.SignatureUtils;
import app.core.AppConfig;
import app.core.codec.AppIntents;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.logging.LogHelper;
import app.ui.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerManager implements ServerProvider, ConnectionListener {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to an instance that is not fully constructed.
     */
    public static volatile ServerManager instance;

    /**
     * setVipServerList clears and refills this list rather than replacing it, so any reference to
     * it held elsewhere sees the new contents.
     */
    public List<ServerBean> vipServerList = Collections.synchronizedList(new ArrayList<ServerBean>());

    public List<ServerBean> serverList = Collections.synchronizedList(new ArrayList<ServerBean>());

    /**
     * Keyed by country code, with hosts tried in order by selectFirstServer; the key "A" is the
     * fallback used by getDefaultHosts.
     */
    public Map<String, List<String>> defaultServerMap = new HashMap<>();

    /**
     * Keyed by connect mode or country code; getHostsForMode falls back to the "ALL" entry.
     */
    public Map<String, List<String>> autoModeMap = new HashMap<>();

    public ServerBean currentServer;
    public ServerBean currentVipServer;
    /**
     * While true, setCurrentServer and setCurrentVipServer return without changing anything.
     */
    public boolean serverLocked;
    public boolean loaded;
    public boolean initialized;
    /**
     * Set from the first argument of initFromLocalConfig; while true, isUnblockNeeded returns
     * false.
     */
    public boolean blocked;

    /**
     * isBusy reports true when either this flag or busyVip is set.
     */
    public boolean busy;
    public boolean busyVip;
    /**
     * Set while an AUTO connect walks its mode list.
     */
    public boolean pending;
    public boolean vipEnabled;
    public boolean usingVipServer;

    /**
     * Starts as DISABLED; isConnected compares it with CONNECTED.
     */
    public AllStateService.ConnectState connectState = AllStateService.ConnectState.DISABLED;

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static ServerManager getInstance() {
        if (instance == null) {
            synchronized (ServerManager.class) {
                if (instance == null) {
                    instance = new ServerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getSecondUrl() {
        // The preference key is chosen by country: AE and IR have their own keys, and every other
        // country shares one. The stored values are hex-pair encoded and decoded on each call.
        if(TextUtils.equals("AE",AppConfig.getCountry())){
            return CommonUtils.decodeHexPairs(
                    PrefsHelper.getInstance().getString("pref_load_second_url_ae", ""));
        } else if(TextUtils.equals("IR",AppConfig.getCountry())){
            return CommonUtils.decodeHexPairs(
                    PrefsHelper.getInstance().getString("pref_load_second_url_ir", ""));
        } else{
            return CommonUtils.decodeHexPairs(
                    PrefsHelper.getInstance().getString("pref_load_second_url", ""));
        }

    }

    @Override
    public String loadFirstUrl() {
        return CommonUtils.decodeHexPairs(
                PrefsHelper.getInstance().getString("pref_load_first_url", ""));
    }

    @Override
    public void setVipServerList(List<ServerBean> vipServerList) {
        if (this.vipServerList != null) {
            if (vipServerList != null) {
                // Clearing and refilling keeps the same list object; a null argument leaves the
                // current list untouched.
                this.vipServerList.clear();
                this.vipServerList.addAll(vipServerList);
                try {
                    // The copied list is serialized and encoded under the key that
                    // getVipServerList decodes when memory is empty.
                    String vipServerString = JSON.toJSONString(this.vipServerList);
                    PrefsHelper.getInstance().prefs.edit().putString(
                            "pref_vip_server_list_key_6",
                            AppIntents.encode(vipServerString)
                    ).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setAutoModeMap(Map<String, List<String>> autoModeMap) {
        if (autoModeMap != null) {
            try {
                // Unlike the server lists, the caller's map becomes the field itself, and it is
                // stored as plain JSON without encoding.
                this.autoModeMap = autoModeMap;
                String autoModeMapString = JSON.toJSONString(autoModeMap);
                LogHelper.debug("setAutoModeMap = " + autoModeMapString);
                PrefsHelper.getInstance().prefs.edit().putString(
                        "pref_auto_mode_list_key_6",
                        autoModeMapString
                ).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final Map<String, List<String>> getAutoModeMap() {
        // First tier: the in-memory map, or failing that the JSON saved by setAutoModeMap.
        if (autoModeMap == null || autoModeMap.isEmpty()) {
            try {
                String tAutoMapString = PrefsHelper.getInstance().prefs.getString("pref_auto_mode_list_key_6", "");
                LogHelper.debug("getAutoModeMap = " + tAutoMapString);
                autoModeMap = (Map<String, List<String>>) JSON.parse(tAutoMapString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (autoModeMap == null || autoModeMap.isEmpty()) {
            try {
                // Second tier: the saved init response, or the bundled "server" asset when no
                // response has been saved.
                String tRes = PrefsHelper.getInstance().prefs.getString("pref_encode_server_response_key_6", "");

                InitResponse tInitResponse = null;
                if (!TextUtils.isEmpty(tRes)) {
                    tInitResponse = JSON.parseObject(AppIntents.decode(tRes), InitResponse.class);
                } else {
                    tInitResponse = JSON.parseObject(AppIntents.decode(CertInstaller.readAsset("server")), InitResponse.class);
                }
                Map<String, List<String>> tmpAutoMap = null;
                // If the saved response has no auto-mode map, the bundled asset's map is used in
                // its place.
                if (tInitResponse.getAutoModeMap() != null) {
                    tmpAutoMap = tInitResponse.getAutoModeMap();
                } else {
                    tmpAutoMap = JSON.parseObject(AppIntents.decode(CertInstaller.readAsset("server")), InitResponse.class).getAutoModeMap();
                }
                // Persisting here means the next call finds the map in memory or preferences and
                // skips the decoding.
                setAutoModeMap(tmpAutoMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return autoModeMap;
    }

    @Override
    public void setDefaultServerMap(Map<String, List<String>> defaultServerMap) {
        if (defaultServerMap != null) {
            try {
                this.defaultServerMap = defaultServerMap;
                String defaultServerString = JSON.toJSONString(this.defaultServerMap);
                PrefsHelper.getInstance().prefs.edit().putString("pref_default_server_key_6", defaultServerString).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final Map<String, List<String>> getDefaultServerMap() {
        // Only the preference copy is tried here; it is written by setDefaultServerMap.
        if (defaultServerMap == null || defaultServerMap.isEmpty()) {
            try {
                defaultServerMap = (Map<String, List<String>>) JSON.parse(PrefsHelper.getInstance().getString("pref_default_server_key_6", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When nothing could be parsed from preferences, the default servers are rebuilt from the
        // saved init response and persisted through the setter.
        if (defaultServerMap == null) {
            try {
                // 从保存的服务器配置中恢复默认服务器
                String responseString = PrefsHelper.getInstance().getString("pref_encode_server_response_key_6", "");
                setDefaultServerMap(JSON.parseObject(AppIntents.decode(responseString), InitResponse.class).getDefaultServers());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultServerMap;
    }

    /**
     * 取国家对应的默认主机,没有则使用 "A" 的默认主机
     */
    public final List<String> getDefaultHosts(String country) {
        // For example, with a map of {"US":[...], "A":["X","Y"]}, the country "IR" has no entry,
        // so the result is ["X","Y"]. If "A" is absent too, the result is null.
        List<String> hosts = getDefaultServerMap().get(country);
        return hosts == null || hosts.isEmpty() ? getDefaultServerMap().get("A") : hosts;
    }

    @Override
    public List<ServerBean> getVipServerList() {
        // The list is only filled when the app signature hash is in AdCacheManager's
        // fullFuncChannels; otherwise the in-memory list is returned unchanged, possibly empty.
        String channelCode = SignatureUtils.getAppSigHash(Utils.getContext());
        if (AdCacheManager.getInstance().fullFuncChannels.contains(channelCode)) {
            try {
                if (vipServerList == null) {
                    vipServerList = new ArrayList<>();
                }
                // Loading happens only when the list is empty, so a list that has been filled once
                // is served from memory.
                if (vipServerList.isEmpty()) {
                    String tmpList = PrefsHelper.getInstance().getString("pref_vip_server_list_key_6", "");
                    if (!TextUtils.isEmpty(tmpList)) {
                        // A stored value that decodes to an empty or null list leaves the
                        // in-memory list unchanged.
                        List<ServerBean> tmpServerList = JSON.parseArray(AppIntents.decode(tmpList), ServerBean.class);
                        if (tmpServerList != null && !tmpServerList.isEmpty()) {
                            vipServerList.clear();
                            vipServerList.addAll(tmpServerList);
                        }
                    } else {
                        // With no stored list, it is taken from the saved init response.
                        // setVipServerList both fills the field and persists it, so the next load
                        // takes the first branch.
                        String responseString = PrefsHelper.getInstance().getString("pref_encode_server_response_key_6", "");
                        InitResponse initResponse = JSON.parseObject(AppIntents.decode(responseString), InitResponse.class);

                        // This local shadows the field; setVipServerList copies its contents into
                        // the field's list.
                        List<ServerBean> vipServerList = initResponse.getVipServerList();
                        setVipServerList(vipServerList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vipServerList;
    }


    @Override
    public List<ServerBean> getServerList() {
        // Works the same way as getVipServerList, including the channel check, but reads the
        // normal list and its own preference key.
        String channelCode = SignatureUtils.getAppSigHash(Utils.getContext());
        if (AdCacheManager.getInstance().fullFuncChannels.contains(channelCode)) {
            try {
                if (serverList == null) {
                    serverList = new ArrayList<>();
                }
                if (serverList.isEmpty()) {
                    String tmpList = PrefsHelper.getInstance().getString("pref_server_list_key_6", "");
                    if (!TextUtils.isEmpty(tmpList)) {
                        List<ServerBean> tmpServerList = JSON.parseArray(AppIntents.decode(tmpList), ServerBean.class);
                        if (tmpServerList != null && !tmpServerList.isEmpty()) {
                            serverList.clear();
                            serverList.addAll(tmpServerList);
                        }
                    } else {
                        String responseString = PrefsHelper.getInstance().getString("pref_encode_server_response_key_6", "");
                        InitResponse initResponse = JSON.parseObject(AppIntents.decode(responseString), InitResponse.class);
                        // setServerList fills the in-memory list and stores it encoded, so later
                        // calls stop at memory or at the stored list.
                        setServerList(initResponse.getServers());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serverList;
    }

    @Override
    public List<Integer> getTcpPorts() {
        // The stored JSON array is parsed; a null result is replaced with an empty list before the
        // defaults are applied.
        List<Integer> tcpPorts = JSON.parseArray(
                PrefsHelper.getInstance().getString("pref_tcp_list_key_6", ""), Integer.class);
        if (tcpPorts == null) tcpPorts = new ArrayList<>();
        if (tcpPorts.isEmpty()) {
            // When nothing usable is stored, the defaults 443 and 8080 are used and persisted, so
            // later calls read them back.
            tcpPorts.add(443);
            tcpPorts.add(8080);
            setTcpPorts(tcpPorts);
        }
        return tcpPorts;
    }

    @Override
    public void setTcpPorts(List<Integer> tcpPorts) {
        // Null or empty lists are ignored, so a stored port list is never overwritten with
        // nothing.
        if (tcpPorts != null && !tcpPorts.isEmpty()) {
            PrefsHelper.getInstance().prefs.edit().putString(
                    "pref_tcp_list_key_6",
                    JSON.toJSONString(tcpPorts)
            ).apply();
        }
    }

    @Override
    public List<Integer> getUdpPorts() {
        List<Integer> udpPorts = JSON.parseArray(
                PrefsHelper.getInstance().getString("pref_udp_list_key_6", ""), Integer.class);
        if (udpPorts == null) udpPorts = new ArrayList<>();
        if (udpPorts.isEmpty()) {
            // The UDP defaults are 800 and 119, persisted the same way as the TCP defaults.
            udpPorts.add(800);
            udpPorts.add(119);
            setUdpPorts(udpPorts);
        }
        return udpPorts;
    }

    @Override
    public void setUdpPorts(List<Integer> udpPorts) {
        if (udpPorts != null && !udpPorts.isEmpty()) {
            PrefsHelper.getInstance().prefs.edit().putString("pref_udp_list_key_6",
                    JSON.toJSONString(udpPorts)
            ).apply();
        }
    }

    @Override
    public ServerBean getCurrentVipServer() {
        // Restored once from preferences; if nothing is stored, this returns null.
        if (this.currentVipServer == null) {
            try {
                String encodeServer = PrefsHelper.getInstance().getString("pref_encode_vip_current_server_key_6", "");
                if (!TextUtils.isEmpty(encodeServer)) {
                    this.currentVipServer = JSON.parseObject(AppIntents.decode(encodeServer), ServerBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentVipServer;
    }

    @Override
    public ServerBean getCurrentServer() {
        if (this.currentServer == null) {
            try {
                String encodeServer = PrefsHelper.getInstance().getString("pref_encode_current_server_key_6", "");
                // There is no empty check here. If decoding or parsing throws, the catch calls
                // selectFirstServer, which sets currentServer through setCurrentServer unless
                // serverLocked is set.
                this.currentServer = JSON.parseObject(AppIntents.decode(encodeServer), ServerBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                getInstance().selectFirstServer();
            }
        }
        // The fixed-IP override runs on every call and changes the cached object itself, setting
        // both host and seeds to the fixed IP. The stored encoded copy is left as it was.
        boolean isEnableFixIp = PrefsHelper.getInstance().prefs.getBoolean("key_enable_fix_ip", false);
        String fixIp = PrefsHelper.getInstance().getString("key_fix_ip", "");
        if (isEnableFixIp && !TextUtils.isEmpty(fixIp) && this.currentServer != null) {
            this.currentServer.setHost(fixIp);
            this.currentServer.setSeeds(fixIp);
        }
        return currentServer;
    }

    @Override
    public void setCurrentServer(ServerBean server) {
        // The lock is checked before the null check; either one makes the call a no-op.
        if (serverLocked) return;
        if (server == null) return;
        this.currentServer = server;
        try {
            String currentServerString = JSON.toJSONString(this.currentServer);
            PrefsHelper.getInstance().prefs.edit().putString("pref_encode_current_server_key_6", AppIntents.encode(currentServerString)).apply();
            // The selection time is saved alongside the server under its own key.
            long time = System.currentTimeMillis();
            PrefsHelper.getInstance().prefs.edit().putLong("pref_current_server_select_time_key_6", time).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentVipServer(ServerBean server) {
        if (serverLocked) return;
        if (server == null) return;
        this.currentVipServer = server;
        try {
            String currentServerString = JSON.toJSONString(this.currentVipServer);
            PrefsHelper.getInstance().prefs.edit().putString("pref_encode_vip_current_server_key_6", AppIntents.encode(currentServerString)).apply();
            long time = System.currentTimeMillis();
            PrefsHelper.getInstance().prefs.edit().putLong("pref_current_vip_server_select_time_key_6", time).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFinalConnectPort(int port) {
        // Only persisted here; nothing in this class reads the key back.
        PrefsHelper.getInstance().prefs.edit().putInt("pref_final_connect_port_key_6", port).apply();
    }

    @Override
    public List<ServerBean> getServersByCountry(ServerBean server) {
        List<ServerBean> servers = new ArrayList<>();
        String country = server.getCountryName();
        // The server's VIP flag decides which list is searched. Country names are compared with
        // TextUtils.equals, so two null names count as a match.
        if (server.isVip()) {
            // 如果是VIP的话,获取VIP
            for (ServerBean tmp : getVipServerList()) {
                if (TextUtils.equals(tmp.getCountryName(), country)) {
                    servers.add(tmp);
                }
            }
        } else {
            for (ServerBean tmp : getServerList()) {
                if (TextUtils.equals(tmp.getCountryName(), country)) {
                    servers.add(tmp);
                }
            }
        }
        return servers;
    }

    @Override
    public List<String> getHostsForMode(String mode) {
        List<String> res = new ArrayList<>();
        try {
            Map<String, List<String>> autoModeMap = getAutoModeMap();
            if (autoModeMap != null) {
                // Given {"IR":["udp","tcp"], "ALL":["tcp"]}, mode "IR" gives [udp,tcp], and mode
                // "CN", or an empty IR list, gives [tcp]. With no "ALL" entry the result is an
                // empty list.
                List<String> hostsForMode = autoModeMap.get(mode);
                if (hostsForMode == null || hostsForMode.isEmpty()) {
                    hostsForMode = autoModeMap.get("ALL");
                    if (hostsForMode == null) {
                        return res;
                    }
                }
                // The hosts are copied into a new list, so callers can change the result without
                // touching the shared map.
                res.addAll(hostsForMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public List<String> getHostsForCountry() {
        // Uses the country code as the mode, so a country's own entry wins over "ALL".
        return getHostsForMode(AppConfig.getCountry());
    }

    @Override
    public long getStartTime() {
        return AppConfig.getInstance().startTime;
    }

    @Override
    public long getDuration() {
        // 根据开始时间和结束时间计算时长
        AppConfig appConfig = AppConfig.getInstance();
        long endTime = appConfig.endTime;
        long startTime = appConfig.startTime;
        // If endTime is below a positive startTime, a session has started since the last end, so
        // the time is measured from start to now. If endTime is above startTime, the finished span
        // from start to end is measured. Equal times, or a startTime of 0, give 0.
        if (endTime < startTime && startTime > 0) {
            return TimeFormatter.elapsed(startTime, 1000);
        }
        if (endTime > startTime && startTime > 0) {
            return TimeFormatter.elapsed(endTime, startTime, 1000);
        }
        return 0;
    }

    @Override
    public void setStartTime(long time) {
        AppConfig.getInstance().startTime = time;
    }

    @Override
    public void setEndTime(long time) {
        AppConfig.getInstance().endTime = time;
    }

    @Override
    public void setLastConnectSuccessMode(String mode) {
        LogHelper.debug("save connect success mode = %s", mode);
        PrefsHelper.getInstance().prefs.edit().putString("pref_last_connect_success_mode_key_6", mode).apply();
    }

    @Override
    public String getCurrentConnectMode() {
        // The saved mode is kept only if it appears among the country's hosts. For example, with
        // hosts ["udp","tcp"], a saved "tcp" stays and a saved "ssh" becomes AUTO. An empty saved
        // mode is also not found and becomes AUTO.
        String mode = PrefsHelper.getInstance().getString("pref_current_connect_mode_key_6", "");
        List<String> hosts = getHostsForMode(AppConfig.getCountry());
        if (hosts.indexOf(mode) == -1) {
            mode = "AUTO";
        }
        return TextUtils.isEmpty(mode) ? "AUTO" : mode;
    }

    @Override
    public void setCurrentConnectMode(String connectMode) {
        PrefsHelper.getInstance().prefs.edit().putString("pref_current_connect_mode_key_6", connectMode).apply();
    }

    @Override
    public void setFinalMode(String finalMode) {
    }

    @Override
    public void setServerList(List<ServerBean> servers) {
        // Like setVipServerList, this refills the existing list object, and a null argument
        // changes nothing.
        if (serverList != null) {
            if (servers != null) {
                serverList.clear();
                serverList.addAll(servers);
                try {
                    String serverListString = JSON.toJSONString(serverList);
                    PrefsHelper.getInstance().prefs.edit().putString("pref_server_list_key_6", AppIntents.encode(serverListString)).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called after LoadDataService has picked the best servers; the current-server keys it wrote
     * already tell the country views.
     */
    public void onCountryChanged(String source) {
        LogHelper.debug("onCountryChanged source = " + source);
    }

    /**
     * Walks the country's default hosts in order, and the first host whose filtered servers yield
     * a fastest server becomes current. It returns false when no host yields a server, or when
     * anything throws, for example when getDefaultHosts returns null.
     */
    public boolean selectFirstServer() {
        try {
            List<String> defaultHosts = getDefaultHosts(AppConfig.getCountry());
            for (String tmpHost : defaultHosts) {
                List<ServerBean> tSList = CommonUtils.filterServersByCountry(tmpHost, getServerList());
                ServerBean tmpServer = CommonUtils.pickFastestServer(tSList);
                if (tmpServer != null) {
                    setCurrentServer(tmpServer);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean selectVipServer() {
        try {
            List<String> hostsByCountry = getDefaultHosts(AppConfig.getCountry());
            List<ServerBean> serverList = getVipServerList();
            // 只取第一个默认主机
            List<ServerBean> tmpListByCountry = CommonUtils.filterServersByCountry(hostsByCountry.get(0), serverList);
            ServerBean tmpServer = CommonUtils.pickFastestServer(tmpListByCountry);
            if (tmpServer != null) {
                setCurrentVipServer(tmpServer);
            }
            return tmpServer != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
    如果已经打开 unblock ban 或已被标记,则不需要;否则判断是否在中国.
     */
    @Override
    public boolean isUnblockNeeded() {
        // Either flag, the stored unblock-ban preference or the blocked field, switches the check
        // off before location matters.
        boolean unblockBan = PrefsHelper.getInstance().prefs.getBoolean("key_unblock_ban", false);
        boolean inChina = getInstance().isInChina();
        LogHelper.debug("inChina = " + inChina + " getUserCurrentCountry = " + AppConfig.getCountry());
        return !unblockBan && !blocked && inChina;
    }

    @Override
    public boolean isBusy() {
        return busy || busyVip;
    }

    /*
    判断是否在中国: 国家代码、ip_api 或 ip info 得到的国家任一为 CN.
     */
    public final boolean isInChina() {
        String country = AppConfig.getCountry();
        String ipApiCountry = null;
        String ipInfoCountry = null;
        try {
            String ipApiJsonString = AppConfig.getLastIpApi();
            String ipInfoJsonString = AppConfig.getLastIpInfo();
            if (!TextUtils.isEmpty(ipApiJsonString)) {
                IPApiBean ipApiBean = JSON.parseObject(ipApiJsonString, IPApiBean.class);
                ipApiCountry = ipApiBean.getCountryCode();
            }
            if (!TextUtils.isEmpty(ipInfoJsonString)) {
                IPBean ipBean = JSON.parseObject(ipInfoJsonString, IPBean.class);
                ipInfoCountry = ipBean.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.equals(country, "CN") ||
                TextUtils.equals(ipApiCountry, "CN") ||
                TextUtils.equals(ipInfoCountry, "CN");
    }

    @Override
    public void initFromLocalConfig(boolean busy, String localConfig) {
        // The first argument is stored as blocked, not busy, which makes isUnblockNeeded return
        // false while it is set.
        this.blocked = busy;
        // The first-init flag defaults to true, so the given config is saved as the init response
        // only once. Later calls only update blocked. The load source and time are recorded with
        // it.
        boolean firstInit = PrefsHelper.getInstance().prefs.getBoolean("pref_config_first_init_key_6", true);
        if (firstInit) {
            LogHelper.printer.log("load from internal server config...");
            PrefsHelper.getInstance().prefs.edit().putString("pref_encode_server_response_key_6", localConfig).apply();
            PrefsHelper.getInstance().prefs.edit().putBoolean("pref_config_first_init_key_6", false).apply();
            PrefsHelper.getInstance().prefs.edit().putString("load_source", "data_load_from_local").apply();
            long timeMillis = System.currentTimeMillis();
            PrefsHelper.getInstance().prefs.edit().putLong("load_time", timeMillis).apply();
        }
    }


    @Override
    public boolean isVip() {
        boolean vip = PrefsHelper.getInstance().prefs.getBoolean("is_vip", false);
        LogHelper.debug("isVip = " + vip);
        return vip;
    }

    @Override
    public boolean isSecureVpnApp() {
        // Compares the running package name with one fixed package name.
        return TextUtils.equals(AppInfo.getPackageName(), "free.vpn.unblock.proxy.securevpn");
    }

    @Override
    public void setMsgInterval(int intVal) {
        PrefsHelper.getInstance().prefs.edit().putInt("pref_msg_interval", intVal).apply();
    }

    @Override
    public void setSmartProxyList(List<String> list) {
        try {
            String listString = JSON.toJSONString(list);
            PrefsHelper.getInstance().prefs.edit().putString("pref_smart_proxy", listString).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVip(boolean vip) {
        LogHelper.debug("isVip = " + vip);
        PrefsHelper.getInstance().prefs.edit().putBoolean("is_vip", vip).apply();
    }

    @Override
    public void setServerLocked(boolean locked) {
        // The new lock state is also passed to AdCacheManager through onConfigChanged.
        this.serverLocked = locked;
        AdCacheManager.getInstance().onConfigChanged(locked);
    }

    @Override
    public boolean isConnected() {
        return connectState == AllStateService.ConnectState.CONNECTED;
    }

    public void reportInstallVersion() {
        try {
            // 0 means no install version has been recorded yet, so it is computed once and kept.
            int userInsVer = PrefsHelper.getInstance().prefs.getInt("pref_ins_ver_key", 0);
            if (userInsVer == 0) {
                boolean canShowGuide = GuideActivity.canShowGuide();
                int versionCode = AppInfo.getVersionCode();
                // For example, with versionCode 120 the stored value is 119 when the guide cannot
                // be shown and 120 when it can. The value is sent as the "ins_ver" user property
                // on every call.
                userInsVer = !canShowGuide ? versionCode - 1 : versionCode;
                PrefsHelper.getInstance().prefs.edit().putInt("pref_ins_ver_key", userInsVer).apply();
            }
            LogHelper.debug("userInsVer = " + userInsVer);
            FirebaseAnalytics.getInstance(Utils.getContext()).setUserProperty("ins_ver", String.valueOf(userInsVer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadIpInfo() {
        LogHelper.debug("start load IpInfo...");
        // 获取ipinfo
        OkGo.<String>get("http://ipinfo.io/json").execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    // If the response carries no exception, the resulting NullPointerException is
                    // caught and printed.
                    String errorString = response.getException().toString();
                    LogHelper.debug("IpInfo load failed response = " + errorString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String responseString = response.body();
                    LogHelper.debug("IpInfo load success response.body = " + responseString);
                    // A body that is not valid JSON throws before anything is saved, so the
                    // previous result and the event are both left as they were.
                    IPBean ipResponse = JSON.parseObject(responseString, IPBean.class);
                    AppConfig.saveIpInfo(ipResponse);
                    EventBus.getDefault().post(new IpInfoUpdateEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The second lookup fills the record behind AppConfig.getLastIpApi, which isInChina checks
        // for the country code.
        OkGo.<String>get("http://ip-api.com/json").execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    String error = response.getException().toString();
                    LogHelper.debug("IpApi load failed response = " + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String responseString = response.body();
                    LogHelper.debug("IpApi load success response.body = " + responseString);
                    // As with the first lookup, a parse failure skips both the save and the event.
                    IPApiBean ipApiResponse = JSON.parseObject(responseString, IPApiBean.class);
                    AppConfig.saveIpApi(ipApiResponse);
                    EventBus.getDefault().post(new IpInfoUpdateEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
