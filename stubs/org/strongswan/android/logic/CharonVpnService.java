/*
 * Stand-in for the strongSwan IKEv2 engine's service (see VpnStateService), a device-level VPN host:
 * no tunnel is opened. Started with the gateway, user and obfuscated password it reports connecting,
 * then connected 200 ms later, through the bound VpnStateService; the disconnect action reports
 * disabled, of a connection it started only. Its log lines are appended to filesDir/LOG_FILE.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CharonVpnService extends Service {
    public static final String LOG_FILE = "charon.log";
    public static final String DISCONNECT_ACTION = "org.strongswan.android.CharonVpnService.DISCONNECT";
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<Intent> pending = new ArrayList<>();
    public VpnStateService stateService;
    public boolean started;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stateService = ((VpnStateService.LocalBinder) service).getService();
            for (Intent intent : pending) {
                handle(intent);
            }
            pending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (stateService == null) {
            pending.add(intent);
        } else {
            handle(intent);
        }
        return START_NOT_STICKY;
    }

    public void handle(Intent intent) {
        if (intent == null || DISCONNECT_ACTION.equals(intent.getAction())) {
            if (!started) {
                return;
            }
            started = false;
            log("CFG", "disconnecting");
            report(VpnStateService.State.DISCONNECTING, 0);
            report(VpnStateService.State.DISABLED, 200);
            return;
        }
        started = true;
        String gateway = intent.getStringExtra("gateway");
        log("CFG", "initiating IKE_SA " + intent.getStringExtra("name") + " to " + gateway
                + " as " + intent.getStringExtra("username"));
        report(VpnStateService.State.CONNECTING, 0);
        log("IKE", "IKE_SA established with " + gateway);
        report(VpnStateService.State.CONNECTED, 200);
    }

    public void report(final VpnStateService.State state, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stateService != null) {
                    // Every state is reported with NO_ERROR, while the real engine also reports
                    // failures such as AUTH_FAILED.
                    stateService.setState(state, VpnStateService.ErrorState.NO_ERROR);
                }
            }
        }, delay);
    }

    /**
     * Appends "MMM dd HH:mm:ss 00[GROUP] message", the charon log line form.
     */
    public void log(String group, String message) {
        String time = new SimpleDateFormat("MMM dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        try (FileWriter writer = new FileWriter(new File(getFilesDir(), LOG_FILE), true)) {
            // The thread number is always 00 here, while charon writes the number of the thread
            // that logged the line.
            writer.write(time + " 00[" + group + "] " + message + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always gives null here, while the real service, a VpnService, answers the
        // system's VPN bind.
        return null;
    }
}
