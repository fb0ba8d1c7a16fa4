/*
 * Holds the tcp and udp port lists of a ConfigBean as public fields with pass-through getters and
 * setters.
 */
package com.free.allconnect.bean;

import java.util.List;

public class PortsBean {

    public List<Integer> tcp;
    public List<Integer> udp;

    public List<Integer> getTcp() {
        return tcp;
    }

    public List<Integer> getUdp() {
        return udp;
    }

    public void setTcp(List<Integer> tcp) {
        this.tcp = tcp;
    }

    public void setUdp(List<Integer> udp) {
        this.udp = udp;
    }
}
