/*
 * Stand-in for the OpenVPN engine's service (see VpnStatus), a device-level VPN host: no tunnel is
 * opened. Started with a profile it logs the apps it routes and reports connecting, then connected,
 * on the main looper, 200 ms apart; the disconnect action reports not connected.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

import de.blinkt.openvpn.VpnProfile;

/**
 * Extends plain Service, not VpnService as the real engine does, so no VPN permission or tunnel
 * interface is involved.
 */
public class OpenVPNService extends Service {
    public static final String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DISCONNECT_VPN.equals(intent.getAction())) {
            handler.removeCallbacksAndMessages(null);
            VpnStatus.updateStateString("NOPROCESS", "No process running.", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        final String profile = intent == null ? null : intent.getStringExtra(VpnProfile.EXTRA_PROFILE_NAME);
        List<String> apps = intent == null ? null : intent.getStringArrayListExtra(VpnProfile.EXTRA_ALLOWED_APPS);
        VpnStatus.logInfo("Routing " + (apps == null ? "all apps" : "only " + apps) + " through the VPN");
        report("VPN_GENERATE_CONFIG", "Building configuration for " + profile, ConnectionStatus.LEVEL_START, 0);
        report("WAIT", "Waiting for server reply", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, 200);
        report("CONNECTED", "Connected to " + profile, ConnectionStatus.LEVEL_CONNECTED, 400);
        return START_NOT_STICKY;
    }

    public void report(final String state, final String message, final ConnectionStatus level, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VpnStatus.updateStateString(state, message, 0, level);
            }
        }, delay);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
