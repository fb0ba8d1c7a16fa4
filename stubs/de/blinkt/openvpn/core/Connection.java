/*
 * Stand-in for the OpenVPN engine (see VpnStatus): one server address, port and protocol to try.
 */
package de.blinkt.openvpn.core;

public class Connection {
    public String mServerName;
    public String mServerPort;
    public boolean mUseUdp;

    public Connection(String serverName, String serverPort, boolean useUdp) {
        mServerName = serverName;
        mServerPort = serverPort;
        mUseUdp = useUdp;
    }
}
