/*
 * Turns the connection extras into a VpnProfile with one Connection per port and applies the
 * per-app routing from AppConfig. The last profile built is kept in a process-wide instance for
 * getProfile. A build that returns null leaves the previous profile and the stored order
 * untouched.
 */
package app.core.vpn;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppConfig;
import app.core.helper.util.PrefsHelper;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.Connection;

/**
 * Builds the OpenVPN profile for the server in ConnectFragment's bundle and keeps the last one.
 * connectType 1 tries the UDP ports, 2 the TCP ports, 0 the UDP ports and then the TCP ports. The
 * protocol of each attempt is stored in that order under "pref_current_open_vpn_protocol_orders",
 * where AllStateService looks up the one that connected.
 */
public class VpnProfileFactory {
    public static VpnProfileFactory instance;
    public VpnProfile profile;

    public static synchronized VpnProfileFactory getInstance() {
        if (instance == null) {
            instance = new VpnProfileFactory();
        }
        return instance;
    }

    /**
     * Null when the bundle names no host.
     */
    public VpnProfile createProfile(Bundle extras, int connectType) {
        String host = extras.getString("bundle_host");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        List<Connection> connections = new ArrayList<>();
        List<String> orders = new ArrayList<>();
        // Any connectType other than 1 or 2 takes both branches, as 0 does.
        if (connectType != 2) {
            addConnections(connections, orders, host, extras.getIntegerArrayList("bundle_udp_ports"), true);
        }
        if (connectType != 1) {
            addConnections(connections, orders, host, extras.getIntegerArrayList("bundle_tcp_ports"), false);
        }
        VpnProfile vpnProfile = new VpnProfile("VPN - " + extras.getString("bundle_country_name"));
        // connections and orders grow together, so entry i of orders names the protocol of
        // connection i. For example, type 0 with UDP ports 1194 and 53 and TCP port 443 gives
        // UDP,UDP,TCP.
        vpnProfile.mConnections = connections.toArray(new Connection[0]);
        // The apps chosen on the unblock-sites screen, unless all apps go through the VPN.
        vpnProfile.mAllowedAppsVpnAreDisallowed = AppConfig.isAllowedAllApps();
        if (!vpnProfile.mAllowedAppsVpnAreDisallowed) {
            // An empty allow list splits into no entries, so nothing is added.
            vpnProfile.mAllowedAppsVpn.addAll(Arrays.asList(TextUtils.split(AppConfig.getAllowAppList(), ",")));
        }
        // Written on every successful build, replacing the previous order.
        PrefsHelper.getInstance().prefs.edit().putString("pref_current_open_vpn_protocol_orders", TextUtils.join(",", orders)).apply();
        profile = vpnProfile;
        return vpnProfile;
    }

    public static void addConnections(List<Connection> connections, List<String> orders, String host, List<Integer> ports, boolean udp) {
        // A missing port list adds nothing; with both lists missing, the profile has no
        // connections.
        if (ports == null) {
            return;
        }
        for (Integer port : ports) {
            connections.add(new Connection(host, String.valueOf(port), udp));
            orders.add(udp ? "UDP" : "TCP");
        }
    }

    public VpnProfile getProfile() {
        return profile;
    }
}
