/*
 * Declares what server code must offer: two config URLs, free and VIP server lists each with a
 * current pick, TCP and UDP port lists, host lists per mode and per country, a message interval, a
 * smart proxy list, and the VIP, busy and unblock flags. initFromLocalConfig takes the busy flag
 * and a config string in one call, and loadIpInfo starts the IP lookup.
 */
package app.server;

import com.free.allconnect.bean.ServerBean;

import java.util.List;
import java.util.Map;

/**
 * The server catalogue: config URLs, server lists, ports, current servers and the modes and
 * default countries per country.
 */
public interface ServerProvider {
    String getSecondUrl();

    String loadFirstUrl();

    void setVipServerList(List<ServerBean> vipServerList);

    void setAutoModeMap(Map<String, List<String>> autoModeMap);

    void setDefaultServerMap(Map<String, List<String>> defaultServerMap);

    List<ServerBean> getVipServerList();

    List<ServerBean> getServerList();

    void setServerList(List<ServerBean> servers);

    List<Integer> getTcpPorts();

    void setTcpPorts(List<Integer> tcpPorts);

    List<Integer> getUdpPorts();

    void setUdpPorts(List<Integer> udpPorts);

    ServerBean getCurrentVipServer();

    ServerBean getCurrentServer();

    void setCurrentServer(ServerBean server);

    void setCurrentVipServer(ServerBean server);

    List<ServerBean> getServersByCountry(ServerBean server);

    List<String> getHostsForMode(String mode);

    List<String> getHostsForCountry();

    void setMsgInterval(int intVal);

    void setSmartProxyList(List<String> list);

    boolean isUnblockNeeded();

    boolean isBusy();

    void initFromLocalConfig(boolean busy, String localConfig);

    /**
     * Billing's saveSubscription calls setVip, and its isPremium reads isVip, so both sides depend
     * on this one flag.
     */
    boolean isVip();

    void setVip(boolean vip);

    boolean isSecureVpnApp();

    void loadIpInfo();
}
