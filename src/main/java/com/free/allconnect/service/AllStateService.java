/*
 * Keeps one connection state for the app by listening to two VPN engines, the OpenVPN status
 * callbacks and a bound strongSwan VpnStateService, and mapping each engine's levels onto
 * ConnectState. Each engine callback first writes pendingState and then posts a Callable, wrapped
 * in a StateChangeTask, to stateHandler; when it runs, the Callable copies pendingState into
 * currentState and returns whether the state changed. The service runs in the foreground and
 * drives the shared TrafficMonitor through messageHandler so a speed notification can be refreshed
 * while connected. It also watches connectivity broadcasts and notifies the user when the network
 * type changes while the VPN is not connected.
 */
package com.free.allconnect.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.free.allconnect.R;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.event.CannotOpenTunEvent;
import app.cert.NetworkUtils.NetworkType;
import com.free.base.helper.util.Utils;

import app.notify.DateFormats;
import app.notify.NotificationHelper;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.server.ServerManager;
import app.connect2.StateChangeTask;
import traffic.monitor.TrafficMonitor;
import app.core.vpn.VpnProfileFactory;
import app.util.log.Logger;
import org.greenrobot.eventbus.EventBus;
import app.ui.CommonUtils;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.strongswan.android.logic.VpnStateService;

public class AllStateService extends Service implements VpnStatus.StateListener, VpnStateService.VpnStateListener, Handler.Callback, TrafficMonitor.TrafficListener {


    /**
     * Handed to every in-process client in onBind; clients reach this instance through
     * LocalBinder.getService.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Guards the assignments of vpnStateService made in serviceConnection's callbacks.
     */
    public final Object serviceLock = new Object();
    public NetworkChangeReceiver networkReceiver;
    /**
     * Last network type seen by NetworkChangeReceiver while not connected; it stays null until the
     * first broadcast, so that first broadcast only records a value and never notifies.
     */
    public NetworkType networkType;
    /**
     * addStateListener keeps this list free of duplicates, as judged by equals.
     */
    public final List<StateListener> stateListeners = new ArrayList<>();

    public ConnectState getConnectState() {
        return currentState;
    }

    /**
     * Counts OpenVPN RECONNECTING events since the last VPN_GENERATE_CONFIG, so it indexes the
     * connection or protocol currently being tried; updateState resets and increments it.
     */
    public int protocolIndex;

    /**
     * The Callable reads pendingState when it runs on stateHandler, not when it is posted, so if
     * pendingState is written again before the task runs, the later value is the one applied.
     */
    public void setConnectState(ConnectState state) {
        this.pendingState = state;
        Callable<Boolean> stateChangeTask = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean stateUpdated = false;
                if (currentState != pendingState) {
                    currentState = pendingState;
                    stateUpdated = true;
                }
                return stateUpdated;
            }
        };
        stateHandler.post(new StateChangeTask(this, stateChangeTask));
    }

    public void onStateUpdated() {

    }


    /**
     * Lets in-process clients get the service object from the IBinder returned by onBind.
     */
    public class LocalBinder extends Binder {
        public final AllStateService service = AllStateService.this;

        public AllStateService getService() {
            return service;
        }
    }


    /**
     * From Android O onward a background start must use startForegroundService, and onStartCommand
     * then calls startForeground to meet that contract.
     */
    public static void start(Context ctx) {
        Context context = Utils.getApp();
        Intent intent = new Intent(context, AllStateService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("AllStateService onStartCommand");
        // Must run soon after startForegroundService on Android O and later; the network-off
        // notification is the initial foreground content.
        startForeground(199, NotificationHelper.buildNetworkOffNotification(this));
        // Asks the system to recreate the service if it is killed, with a null intent, which this
        // method never reads.
        return START_STICKY;
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    public ConnectionStatus openVpnStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("AllStateService onCreate");

        Intent intent = new Intent(this, VpnStateService.class);
        // vpnStateService stays null until onServiceConnected runs, and stateChanged does nothing
        // before then.
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        VpnStatus.addStateListener(this);

        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // Maximum priority applies only among ordered receivers of the broadcast; registration is
        // dynamic, so the receiver is only active between onCreate and onDestroy.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        // The handler and updateMessage are set together so TrafficMonitor's update message
        // reaches handleMessage, which checks the same code before calling updateTraffic again;
        // updateTraffic is called once here to start the cycle.
        TrafficMonitor.getInstance().handler = messageHandler;
        TrafficMonitor.getInstance().updateMessage = 9202;
        TrafficMonitor.getInstance().paused = false;
        TrafficMonitor.getInstance().updateTraffic();
    }

    @Override
    public void onDestroy() {
        // Undoes the bindService made in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
        Logger.debug("AllStateService onDestroy");
        VpnStatus.removeStateListener(this);
        // The listener was registered only in onServiceConnected, so there is nothing to
        // unregister if the service never bound.
        if (vpnStateService != null) {
            vpnStateService.unregisterListener(this);
        }

        // Pauses the shared TrafficMonitor and detaches this service's messageHandler from it;
        // onCreate sets it again.
        TrafficMonitor.getInstance().paused = true;
        TrafficMonitor.getInstance().handler = null;

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        stopForeground(true);
    }

    @Override
    public void updateState(String state, String message, int localizedResId, ConnectionStatus level) {
        Logger.debug("OpenVPN state = " + state + " logmessage = " + message + " level = " + level);

        // Must compare against the previous level before openVpnStatus is overwritten below.
        if (level == ConnectionStatus.LEVEL_NOTCONNECTED) {
            if (openVpnStatus == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {// VPN连接失败回调
                onStateUpdated();
            }
        }

        // Holds the previous level for the comparison above on the next callback.
        openVpnStatus = level;

        // Generating a new configuration starts a fresh attempt, so the protocol or connection
        // index starts over at the first entry.
        if (TextUtils.equals(state, "VPN_GENERATE_CONFIG")) {
            protocolIndex = 0;
        } else if (TextUtils.equals(state, "RECONNECTING")) {
            int orderIndex = protocolIndex;

            Connection[] connections = VpnProfileFactory.getInstance().getProfile().mConnections;
            // Records the port of the connection being retried; an index past the end of the array
            // skips the lookup but is still incremented below.
            if (connections != null && connections.length > 0) {
                if (orderIndex < connections.length) {
                    Connection connection = connections[orderIndex];
                    ServerManager.getInstance().setFinalConnectPort(Integer.parseInt(connection.mServerPort));

                    StringBuilder builder = new StringBuilder();
                    for (LogItem item : VpnStatus.getlogbuffer()) {
                        builder.append(TimeFormatter.format(item.getLogtime(), DateFormats.dateFormat)).append(" ").append(item.getString(this)).append("\n");
                    }
                    builder.append("\n\n");
                }
            }

            protocolIndex++;
        }

        // A TUN failure posts CannotOpenTunEvent, releases the server lock and the pending flag,
        // schedules a delayed stop through AllConnectService, then returns without posting a state
        // change.
        if (!TextUtils.isEmpty(message) && message.contains("Cannot open TUN")) {
            EventBus.getDefault().post(new CannotOpenTunEvent());
            ServerManager.getInstance().setServerLocked(false);
            ServerManager.getInstance().pending = false;
            AllConnectService.sendDelayedStopAction(this);
            return;
        }

        // Cases are ConnectionStatus ordinals
        switch (level.ordinal()) {
            // Levels with no case below leave pendingState as it was, so the posted task
            // re-applies the previous value.
            case 2:
            case 3:
                pendingState = ConnectState.CONNECTING;
                break;
            case 0:
                pendingState = ConnectState.CONNECTED;

                // protocolIndex equals the number of reconnects in this attempt, so it selects the
                // protocol that succeeded; for example, after one reconnect with the preference
                // "X,Y,Z", index 1 stores "Y" as the last successful protocol.
                int orderIndex = protocolIndex;
                // Only the first two attempts, indices 0 and 1, are recorded as the successful
                // protocol; the port lookup below still runs for any index.
                if (orderIndex < 2) {
                    try {
                        String protocols = PrefsHelper.getInstance().getString("pref_current_open_vpn_protocol_orders", "");
                        if (!TextUtils.isEmpty(protocols)) {
                            String[] protocolResults = protocols.split(",");
                            if (orderIndex < protocolResults.length) {
                                String currentSuccessProtocol = protocolResults[orderIndex];
                                Logger.debug("current open success protocol = " + currentSuccessProtocol);
                                PrefsHelper.getInstance().prefs.edit().putString("pref_last_open_vpn_success_protocol", currentSuccessProtocol).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Stores the port of the connection that succeeded; it is the same lookup as in
                // the RECONNECTING branch, with the same bounds checks.
                Connection[] connections = VpnProfileFactory.getInstance().getProfile().mConnections;
                if (connections != null && connections.length > 0) {
                    if (orderIndex < connections.length) {
                        Connection connection = connections[orderIndex];
                        ServerManager.getInstance().setFinalConnectPort(Integer.parseInt(connection.mServerPort));
                    }
                }

                ServerManager.getInstance().setLastConnectSuccessMode("OPEN");

                onStateUpdated();
                break;

            case 8:
            case 6:
                pendingState = ConnectState.CONNECTING;
                break;
            case 5:
                pendingState = ConnectState.DISABLED;
                break;
        }

        // It is posted even when pendingState did not change; the Callable then returns false
        // because currentState already matches.
        Callable<Boolean> stateChangeTask = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean stateUpdated = false;
                if (currentState != pendingState) {
                    currentState = pendingState;
                    stateUpdated = true;
                }
                return stateUpdated;
            }
        };
        stateHandler.post(new StateChangeTask(this, stateChangeTask));
    }


    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("AllStateService onServiceConnected");
            // Only the write is locked; registerListener below runs outside the lock on the newly
            // bound service.
            synchronized (serviceLock) {
                vpnStateService = ((VpnStateService.LocalBinder) service).getService();
            }
            // From here on, strongSwan state changes arrive in stateChanged.
            vpnStateService.registerListener(AllStateService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the bound service's process goes away; setting the field
            // to null makes stateChanged a no-op until the service binds again.
            Logger.debug("AllStateService onServiceDisconnected");
            synchronized (serviceLock) {
                vpnStateService = null;
            }
        }
    };

    public VpnStateService vpnStateService;

    @Override
    public void stateChanged() {
        // Runs only while bound; strongSwan callbacks that arrive before binding or after
        // disconnection change nothing.
        if (vpnStateService != null) {
            VpnStateService.State state = vpnStateService.getState();
            VpnStateService.ErrorState errorState = vpnStateService.getErrorState();

            // An error reported during CONNECTING overrides the ordinal mapping below:
            // authentication, lookup and peer authentication failures become AUTH_ERROR, and any
            // other error becomes DISABLED.
            if (state == VpnStateService.State.CONNECTING && errorState != VpnStateService.ErrorState.NO_ERROR) {
                onStateUpdated();
                if (errorState == VpnStateService.ErrorState.AUTH_FAILED || errorState == VpnStateService.ErrorState.LOOKUP_FAILED || errorState == VpnStateService.ErrorState.PEER_AUTH_FAILED) {
                    pendingState = ConnectState.AUTH_ERROR;
                } else {
                    pendingState = ConnectState.DISABLED;
                }
            } else {
                // Cases are VpnStateService.State ordinals
                switch (state.ordinal()) {
                    // Ordinals without a case leave pendingState unchanged, as in updateState.
                    case 2:
                        pendingState = ConnectState.CONNECTED;

                        ServerManager.getInstance().setLastConnectSuccessMode("IKEv2");

                        onStateUpdated();
                        break;
                    case 1:
                        pendingState = ConnectState.CONNECTING;
                        break;
                    case 0:
                        pendingState = ConnectState.DISABLED;
                        break;
                }
            }

            Callable<Boolean> stateChangeTask = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    boolean stateUpdated = false;
                    if (currentState != pendingState) {
                        currentState = pendingState;
                        stateUpdated = true;
                    }
                    return stateUpdated;
                }
            };
            stateHandler.post(new StateChangeTask(this, stateChangeTask));
        }
    }

    /**
     * The service only keeps the listeners registered here; no method in this class calls
     * stateChanged on them.
     */
    public interface StateListener {
        void stateChanged();
    }

    public interface VpnStateListener extends StateListener {
    }


    public void addStateListener(StateListener listener) {
        if (stateListeners.indexOf(listener) == -1) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }


    /**
     * Starts as DISABLED, and only the posted state-change Callables write it afterwards.
     */
    public ConnectState currentState = ConnectState.DISABLED;
    /**
     * Written by setConnectState and by both engine callbacks, and read later by whichever
     * Callable runs next on stateHandler.
     */
    public ConnectState pendingState;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * service, which is the main thread for an Android Service.
     */
    public Handler stateHandler = new Handler();


    /**
     * Uses this service as its Handler.Callback, so every message it receives goes to
     * handleMessage.
     */
    public Handler messageHandler = new Handler(this);


    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Only TrafficMonitor's update code triggers a refresh, and each refresh is expected
            // to send the next message, which keeps the loop going until onDestroy pauses the
            // monitor and detaches the handler.
            if (msg.what == 9202) {
                TrafficMonitor.getInstance().updateTraffic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs, and the base Handler's version does nothing.
        return false;
    }

    @Override
    public void onTrafficUpdate(String downUsage, String downSpeed, String upUsage, String upSpeed) {
        try {
            ServerBean serverBean = ServerManager.getInstance().getCurrentServer();
            // Once the server manager is loaded, the VIP server replaces the regular one as the
            // source of the country shown.
            if (ServerManager.getInstance().loaded) {
                serverBean = ServerManager.getInstance().getCurrentVipServer();
            }
            // Speed is shown only while connected; any exception here is swallowed so one bad
            // update does not stop later ones.
            if (currentState == ConnectState.CONNECTED && serverBean != null) {
                NotificationHelper.showSpeedNotification(AllStateService.this, serverBean.getCountry(), getString(R.string.network_speed_and_data, upUsage, upSpeed, downUsage, downSpeed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * updateNotification has text for only six of these states; SELECTING, AUTH_ERROR and
     * SERVER_CONNECTING leave the notification unchanged.
     */
    public enum ConnectState {
        SELECTING, LOADING, DISABLED, CONNECTING, CONNECTED, TESTING, DISCONNECTING, AUTH_ERROR, SERVER_CONNECTING,
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isEthernet = false;
            // An Ethernet link that is connected or still connecting takes precedence over
            // whatever the active network reports.
            if (connectivityManager != null) {
                NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                if (ethernetInfo != null) {
                    NetworkInfo.State state = ethernetInfo.getState();
                    if (state != null) {
                        isEthernet = state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
                    }
                }
            }

            NetworkType currentNetworkType = NetworkType.NETWORK_NO;
            if (isEthernet) {
                currentNetworkType = NetworkType.NETWORK_ETHERNET;
            } else {
                // Without Ethernet, the active network decides: Wi-Fi, a mobile generation picked
                // from its subtype, UNKNOWN for other transports, or NO when it is absent or
                // unavailable.
                NetworkInfo activeNetwork = CommonUtils.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        currentNetworkType = NetworkType.NETWORK_WIFI;
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                        switch (activeNetwork.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GSM:
                                currentNetworkType = NetworkType.NETWORK_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                currentNetworkType = NetworkType.NETWORK_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case 18: //IWLAN
                                currentNetworkType = NetworkType.NETWORK_4G;
                                break;
                            default:
                                // 三种3G制式
                                String subtypeName = activeNetwork.getSubtypeName();
                                // Subtype codes not listed above are classified by name, so these
                                // three names count as 3G and any other name counts as UNKNOWN.
                                if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                        || subtypeName.equalsIgnoreCase("WCDMA")
                                        || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                    currentNetworkType = NetworkType.NETWORK_3G;
                                } else {
                                    currentNetworkType = NetworkType.NETWORK_UNKNOWN;
                                }
                                break;
                        }
                    } else {
                        currentNetworkType = NetworkType.NETWORK_UNKNOWN;
                    }
                } else {
                    currentNetworkType = NetworkType.NETWORK_NO;
                }
            }

            boolean on = AllStateService.this.currentState == ConnectState.CONNECTED;

            // While connected, the broadcast is ignored and networkType is not updated, so the
            // next broadcast after disconnecting compares against the type seen before the
            // connection.
            if (on) {
                return;
            }

            // Notifies only on a real change after a first recorded value, for example WIFI to
            // NETWORK_4G while disabled, and only when the device reports it is connected.
            if (AllStateService.this.networkType != null && AllStateService.this.networkType != currentNetworkType) {
                if (CommonUtils.isNetworkConnected()) {
                    NotificationHelper.showNetChangedNotification(context);
                }
            }
            AllStateService.this.networkType = currentNetworkType;
        }
    }

    /**
     * Subscribes this service to TrafficMonitor so onTrafficUpdate starts receiving usage and
     * speed.
     */
    public final void registerCallbacks() {
        TrafficMonitor.getInstance().listeners.add(this);
    }

    /**
     * Stops traffic updates and puts back the network-off notification in place of the speed
     * notification.
     */
    public final void unregisterCallbacks() {
        TrafficMonitor.getInstance().listeners.remove(this);
        NotificationHelper.showNetworkOffNotification(this);
    }

    /**
     * Maps a state to its status string; DISABLED always shows the network-off notification, and
     * states with no string leave status null, so nothing is shown.
     */
    public final void updateNotification(ConnectState state) {
        String status = null;

        switch (state) {
            case LOADING:
                status = getString(R.string.vpn_state_loading);
                break;
            case DISCONNECTING:
                status = getString(R.string.vpn_state_disconnecting);
                break;
            case DISABLED:
                status = getString(R.string.vpn_state_default);
                break;
            case CONNECTING:
                status = getString(R.string.vpn_state_connecting);
                break;
            case CONNECTED:
                status = getString(R.string.vpn_state_connected);
                break;
            case TESTING:
                status = getString(R.string.vpn_state_testing);
                break;
        }

        if (state == ConnectState.DISABLED) {
            NotificationHelper.showNetworkOffNotification(this);
        } else if (!TextUtils.isEmpty(status)) {
            NotificationHelper.showNetSpeedNotification(this, status);
        }
    }

}
