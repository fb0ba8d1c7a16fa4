/*
 * Models the init response: a ConfigBean, regular and VIP server lists, udp, tcp and wg_port port
 * lists, proxy settings, default and auto server maps, and two ad configs. Getters and setters
 * only pass references through, so a list or map read from a getter is the same object stored
 * here, and changes to it show in this response.
 */
package com.free.allconnect.bean;

import com.free.ads.bean.ContentAdsConfig;
import com.free.ads.bean.FamilyAdsConfig;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Init payload. Each @JSONField name gives the serialized key where it differs from the field name. Any
 * list, map or nested object may be null when its key is absent.
 */
public class InitResponse {

    /**
     * Carries its own PortsBean, apart from the top-level udpPorts and tcpPorts.
     */
    public ConfigBean config;
    /**
     * Same ServerBean type as vipServerList; the VIP flag lives on each bean as isVip and is not
     * set by this class.
     */
    public List<ServerBean> servers;
    public String method;
    @JSONField(name = "udp")
    public ArrayList<Integer> udpPorts;
    @JSONField(name = "tcp")
    public ArrayList<Integer> tcpPorts;
    public String test_url;
    @JSONField(name = "vip_servers")
    public List<ServerBean> vipServerList;
    @JSONField(name = "min_version")
    public int minVersion = -1;

    @JSONField(name = "wg_port")
    public ArrayList<Integer> wgPort;

    public List<String> tester;

    @JSONField(name = "proxy_allow")
    public List<String> proxyAllow;

    @JSONField(name = "proxy_port")
    public Map<String, String> proxyPort;

    @JSONField(name = "default_server2")
    public Map<String, List<String>> defaultServers;

    @JSONField(name = "auto")
    public Map<String, List<String>> autoModeMap;

    @JSONField(name = "smart_proxy")
    public List<String> smartProxy;

    @JSONField(name = "msg_interval")
    public int msgInterval;

    @JSONField(name = "family_config")
    public FamilyAdsConfig familyAdsConfig;

    @JSONField(name = "ads_config")
    public ContentAdsConfig contentAdsConfig;

    public Map<String, List<String>> getAutoModeMap() {
        return autoModeMap;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public ContentAdsConfig getContentAdsConfig() {
        return contentAdsConfig;
    }

    public Map<String, List<String>> getDefaultServers() {
        return defaultServers;
    }

    public FamilyAdsConfig getFamilyAdsConfig() {
        return familyAdsConfig;
    }

    public String getMethod() {
        return method;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getMsgInterval() {
        return msgInterval;
    }

    public List<String> getProxyAllow() {
        return proxyAllow;
    }

    public Map<String, String> getProxyPort() {
        return proxyPort;
    }

    public List<ServerBean> getServers() {
        return servers;
    }

    public List<String> getSmartProxy() {
        return smartProxy;
    }

    public ArrayList<Integer> getTcpPorts() {
        return tcpPorts;
    }

    public String getTest_url() {
        return test_url;
    }

    public List<String> getTester() {
        return tester;
    }

    public ArrayList<Integer> getUdpPorts() {
        return udpPorts;
    }

    public List<ServerBean> getVipServerList() {
        return vipServerList;
    }

    public ArrayList<Integer> getWgPort() {
        return wgPort;
    }

    public void setAutoModeMap(Map<String, List<String>> autoModeMap) {
        this.autoModeMap = autoModeMap;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setContentAdsConfig(ContentAdsConfig contentAdsConfig) {
        this.contentAdsConfig = contentAdsConfig;
    }

    public void setDefaultServers(Map<String, List<String>> defaultServers) {
        this.defaultServers = defaultServers;
    }

    public void setFamilyAdsConfig(FamilyAdsConfig familyAdsConfig) {
        this.familyAdsConfig = familyAdsConfig;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setMsgInterval(int msgInterval) {
        this.msgInterval = msgInterval;
    }

    public void setProxyAllow(List<String> proxyAllow) {
        this.proxyAllow = proxyAllow;
    }

    public void setProxyPort(Map<String, String> proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }

    public void setSmartProxy(List<String> smartProxy) {
        this.smartProxy = smartProxy;
    }

    public void setTcpPorts(ArrayList<Integer> tcpPorts) {
        this.tcpPorts = tcpPorts;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }

    public void setTester(List<String> tester) {
        this.tester = tester;
    }

    public void setUdpPorts(ArrayList<Integer> udpPorts) {
        this.udpPorts = udpPorts;
    }

    public void setVipServerList(List<ServerBean> vipServerList) {
        this.vipServerList = vipServerList;
    }

    public void setWgPort(ArrayList<Integer> wgPort) {
        this.wgPort = wgPort;
    }
}
