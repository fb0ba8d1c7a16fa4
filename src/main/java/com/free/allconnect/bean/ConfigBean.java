/*
 * Holds a block of configuration values as public fields with plain getters and setters; no method
 * checks or converts a value, and the snake_case names are used unchanged.
 */
package com.free.allconnect.bean;

public class ConfigBean {
    public int ad_enable = 1; // 广告开关
    /**
     * Without a setter call, p2p_enable, enable_connect_fail_log, port_timeout and use_udp stay 0,
     * allow_self_use_vpn stays 1, and the String fields and ports stay null.
     */
    public int p2p_enable = 0;
    public String config_file;
    public String last_update;
    public int enable_connect_fail_log = 0;
    public int port_timeout;
    public int use_udp;
    /**
     * Nested tcp and udp port lists, separate from the top-level tcp and udp lists of
     * InitResponse.
     */
    public PortsBean ports;
    public int allow_self_use_vpn = 1;

    public int getAd_enable() {
        return ad_enable;
    }

    public int getAllow_self_use_vpn() {
        return allow_self_use_vpn;
    }

    public String getConfig_file() {
        return config_file;
    }

    public int getEnable_connect_fail_log() {
        return enable_connect_fail_log;
    }

    public String getLast_update() {
        return last_update;
    }

    public int getP2p_enable() {
        return p2p_enable;
    }

    public int getPort_timeout() {
        return port_timeout;
    }

    public PortsBean getPorts() {
        return ports;
    }

    public int getUse_udp() {
        return use_udp;
    }

    public void setAd_enable(int ad_enable) {
        this.ad_enable = ad_enable;
    }

    public void setAllow_self_use_vpn(int allow_self_use_vpn) {
        this.allow_self_use_vpn = allow_self_use_vpn;
    }

    public void setConfig_file(String config_file) {
        this.config_file = config_file;
    }

    public void setEnable_connect_fail_log(int enable_connect_fail_log) {
        this.enable_connect_fail_log = enable_connect_fail_log;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public void setP2p_enable(int p2p_enable) {
        this.p2p_enable = p2p_enable;
    }

    public void setPort_timeout(int port_timeout) {
        this.port_timeout = port_timeout;
    }

    public void setPorts(PortsBean ports) {
        this.ports = ports;
    }

    public void setUse_udp(int use_udp) {
        this.use_udp = use_udp;
    }
}
