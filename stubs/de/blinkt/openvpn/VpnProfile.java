/*
 * Stand-in for the OpenVPN engine (see de.blinkt.openvpn.core.VpnStatus): a profile, with the
 * connections to try in order, started through OpenVPNService.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.OpenVPNService;

public class VpnProfile {
    public static final String EXTRA_PROFILE_NAME = "de.blinkt.openvpn.profileName";
    public String mName;
    public Connection[] mConnections = new Connection[0];

    public VpnProfile(String name) {
        mName = name;
    }

    public Intent prepareStartService(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(EXTRA_PROFILE_NAME, mName);
        return intent;
    }
}
