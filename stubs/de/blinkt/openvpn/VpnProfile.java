/*
 * Stand-in for the OpenVPN engine (see de.blinkt.openvpn.core.VpnStatus): a profile, with the
 * connections to try in order and the apps it routes (all but mAllowedAppsVpn when
 * mAllowedAppsVpnAreDisallowed, else only those), started through OpenVPNService.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.OpenVPNService;

public class VpnProfile {
    public static final String EXTRA_PROFILE_NAME = "de.blinkt.openvpn.profileName";
    public static final String EXTRA_ALLOWED_APPS = "de.blinkt.openvpn.allowedApps";
    public String mName;
    public Connection[] mConnections = new Connection[0];
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;

    public VpnProfile(String name) {
        mName = name;
    }

    public Intent prepareStartService(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(EXTRA_PROFILE_NAME, mName);
        if (!mAllowedAppsVpnAreDisallowed) {
            intent.putStringArrayListExtra(EXTRA_ALLOWED_APPS, new ArrayList<>(mAllowedAppsVpn));
        }
        return intent;
    }
}
