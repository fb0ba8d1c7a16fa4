/*
 * Builds a profile bundle from ServerManager's current server, starts the service that the profile
 * prepares, moves the clock 1000 ms, and requires AllStateService to report CONNECTED, throwing
 * AssertionError otherwise.
 */
package support;

import android.content.Context;
import android.os.Bundle;

import com.free.allconnect.service.AllStateService;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.vpn.VpnProfileFactory;
import app.server.ServerManager;

/** Connects past the signature check: the OpenVPN stand-in started with the current server. */
public final class Engines {
    /**
     * Only static helpers, so no instances.
     */
    private Engines() {
    }

    /**
     * Needs a current server in ServerManager, which the tests set up with Servers.load before
     * calling this.
     */
    public static void connect(Context context) {
        Bundle data = new Bundle();
        data.putString("bundle_host", ServerManager.getInstance().getCurrentServer().getHost());
        data.putString("bundle_country_name", ServerManager.getInstance().getCurrentServer().getCountryName());
        // A single UDP port is given, and the profile is created with type 1 from this bundle.
        data.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(Arrays.asList(1194)));
        context.startService(VpnProfileFactory.getInstance().createProfile(data, 1).prepareStartService(context));
        // Gives the started service 1000 ms to reach CONNECTED. Failing here stops a test at its
        // setup instead of at a later, less clear assertion.
        Host.advance(1000);
        if (Host.service(AllStateService.class).getConnectState() != AllStateService.ConnectState.CONNECTED) {
            throw new AssertionError("not connected");
        }
    }
}
