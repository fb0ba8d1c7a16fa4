/*
 * Starts, retries and stops VPN connections, driven by intent actions, over three OpenVPN connect
 * types and IKEv2. onStartCommand maps an action to a connect call; for AUTO it walks a
 * per-country list of modes. Each connect call proceeds only when the app signature hash equals an
 * entry in the comma-separated channel list, and it sets the server lock. A bound AllStateService
 * reports changes back through stateChanged. On success that method clears the lock; after an auth
 * error it retries IKEv2 once. When a locked attempt ends it moves to the next AUTO mode, and
 * otherwise it posts ConnectionFailedEvent.
 */
package com.free.allconnect.service;

import org.greenrobot.eventbus.EventBus;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.base.helper.util.Utils;

import app.ads.cache.AdCacheManager;
import app.signature.SignatureUtils;
import app.server.ServerManager;
import app.connect2.ServiceStartTask;
import traffic.monitor.TrafficMonitor;
import app.core.obfs.ObfsUtils;
import app.core.vpn.VpnProfileFactory;
import app.util.log.Logger;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;


import org.strongswan.android.logic.CharonVpnService;

import java.util.ArrayList;
import java.util.List;

public class AllConnectService extends Service implements AllStateService.VpnStateListener {
    /**
     * Connect modes for the AUTO action, tried in order. autoConnectIndex points at the mode in
     * progress and rises on every DISABLED state seen while the lock is set.
     */
    public List<String> autoModeList = new ArrayList<>();
    public int autoConnectIndex;
    public Handler handler = new Handler();
    /**
     * Extras of the last connect command. Retries and later AUTO modes reuse them, so they must
     * carry the bundle_host, bundle_pwd, bundle_seeds and bundle_country_name keys that startIke
     * reads.
     */
    public Bundle connectExtras;
    /**
     * Null until the bind started in onCreate completes, so calls made before then skip their
     * state updates.
     */
    public AllStateService stateService;
    /**
     * Counts IKEv2 auth errors and retry-ending DISABLED states for the current IKEv2 start. It is
     * reset together with hasAuthError whenever IKEv2 is started fresh.
     */
    public int ikeRetryCount;
    public boolean hasAuthError;

    /**
     * connectType 0, 1 and 2 are what OPEN, UDP and TCP map to. The loop runs the start once for
     * each channel entry equal to the signature hash. With no match nothing happens and the lock
     * is left as it was.
     */
    public final void startVpnProfile(Bundle extras, int connectType) {
        String signature = SignatureUtils.getSignatureHash(Utils.getApp());
        String[] channels = AdCacheManager.getInstance().adChannels.split(",");
        //仅当签名在列表中时才连接
        for (String id : channels) {
            if (id.equals(signature)) {
                ServerManager.getInstance().setServerLocked(true);
                Logger.log("start open connectType = " + connectType);
                VpnProfile profile = VpnProfileFactory.getInstance().createProfile(extras, connectType);
                if (profile != null) {
                    Context context = Utils.getApp();
                    Logger.log("clear last open connect log.");
                    // The previous session's status log is dropped, so the log holds only this
                    // attempt.
                    VpnStatus.clearLog();
                    VpnStatus.logInfo("Log cleared.");
                    Intent intent = profile.prepareStartService(context);
                    // prepareStartService may return null; then no service is started, but the
                    // lock stays set.
                    if (intent != null) {
                        context.startService(intent);
                    }
                }
            }
        }
    }

    /**
     * onStartCommand reads the action as either a connect mode or AUTO, and keeps the extras for
     * the connect calls.
     */
    public static void startWithAction(Bundle extras, String action) {
        Intent intent = new Intent(Utils.getApp(), AllConnectService.class);
        intent.setAction(action);
        intent.putExtras(extras);
        Utils.getApp().startService(intent);
    }

    public final void stopOpenVpnService() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.DISCONNECT_VPN");
        startService(intent);
    }

    public final void stopCharonService() {
        Intent intent = new Intent(this, CharonVpnService.class);
        intent.setAction("org.strongswan.android.CharonVpnService.DISCONNECT");
        startService(intent);
    }

    /**
     * Sends disconnect actions to both engines, so it takes effect whichever one is running.
     */
    public final void stopAllVpnServices() {
        stopCharonService();
        stopOpenVpnService();
    }

    /**
     * IKEv2 resets its auth-retry state before starting; a string other than the four listed modes
     * starts nothing.
     */
    public final void connectByMode(String mode) {
        Logger.log("connectMode = " + mode);
        if (TextUtils.equals(mode, "IKEv2")) {
            hasAuthError = false;
            ikeRetryCount = 0;
            startIke(connectExtras);
        } else if (TextUtils.equals(mode, "OPEN")) {
            startVpnProfile(connectExtras, 0);
        } else if (TextUtils.equals(mode, "UDP")) {
            startVpnProfile(connectExtras, 1);
        } else if (TextUtils.equals(mode, "TCP")) {
            startVpnProfile(connectExtras, 2);
        }
    }

    public final void startIke(Bundle extras) {
        String signature = SignatureUtils.getSignatureHash(Utils.getApp());
        String[] channels = AdCacheManager.getInstance().adChannels.split(",");
        for (String id : channels) {
            if (id.equals(signature)) {
                Logger.log("start ike");
                ServerManager.getInstance().setServerLocked(true);
                if (stateService != null) {
                    stateService.setConnectState(AllStateService.ConnectState.LOADING);
                }
                Bundle bundle = new Bundle();
                bundle.putString("gateway", extras.getString("bundle_host"));
                bundle.putString("username", "myvpn");
                bundle.putString("obfs", ObfsUtils.obfuscate(extras.getString("bundle_pwd") + extras.getString("bundle_seeds")));
                bundle.putString("name", "VPN - " + extras.getString("bundle_country_name"));
                Intent intent = new Intent(this, CharonVpnService.class);
                intent.putExtras(bundle);
                startService(intent);
            }
        }
    }

    /**
     * Clearing the lock first means the DISABLED that follows the stop matches no branch in
     * stateChanged, so it neither retries nor posts a failure.
     */
    public static void stopAndReset(Context context) {
        ServerManager.getInstance().setServerLocked((false));
        ServerManager.getInstance().pending = false;
        sendStopAction(context);
    }

    public static void sendStopAction(Context context) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction("com.free.allconnect.ACTION_STOP");
        context.startService(intent);
    }

    /**
     * The service shows DISCONNECTING and runs ServiceStartTask after 500 ms instead of stopping
     * at once.
     */
    public static void sendDelayedStopAction(Context context) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction("com.free.allconnect.ACTION_STOP_DELAY");
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, AllStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates the sticky service after killing it;
        // nothing is resumed and no restart is requested.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();

        if (TextUtils.equals("com.free.allconnect.ACTION_STOP", action)) {
            stopAllVpnServices();
            return START_NOT_STICKY;
        } else if (TextUtils.equals("com.free.allconnect.ACTION_STOP_DELAY", action)) {
            if (stateService != null) {
                stateService.setConnectState(AllStateService.ConnectState.DISCONNECTING);
            }
            handler.postDelayed(new ServiceStartTask(this), 500L);
            return START_NOT_STICKY;
        }

        // Stored before the action is examined, so every connect path and every later retry uses
        // this command's extras, and AUTO restarts from its first mode.
        connectExtras = intent.getExtras();
        autoConnectIndex = 0;

        // AUTO: on a signature match, pending marks a multi-mode attempt and the first listed mode
        // is tried; later modes are started from stateChanged.
        if (TextUtils.equals("AUTO", action)) {
            String signature = SignatureUtils.getSignatureHash(Utils.getApp());
            String[] channels = AdCacheManager.getInstance().adChannels.split(",");
            for (String id : channels) {
                if (id.equals(signature)) {
                    Logger.log("startAutoService");
                    ServerManager.getInstance().pending = true;

                    List<String> list = ServerManager.getInstance().getHostsForCountry();
                    autoModeList.clear();
                    autoModeList.addAll(list);
                    Logger.log("autoModeList = " + autoModeList);

                    autoConnectIndex = 0;
                    connectByMode(autoModeList.get(autoConnectIndex));
                }
            }
        } else if (TextUtils.equals("IKEv2", action)) {
            hasAuthError = false;
            ikeRetryCount = 0;
            startIke(connectExtras);
        } else if (TextUtils.equals("TCP", action)) {
            startVpnProfile(connectExtras, 2);
        } else if (TextUtils.equals("UDP", action)) {
            startVpnProfile(connectExtras, 1);
        } else if (TextUtils.equals("OPEN", action)) {
            startVpnProfile(connectExtras, 0);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }

        // Connect actions keep the service sticky, so the system recreates it if it is killed
        // during an attempt.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; other code reaches this service only through start intents.
        return null;
    }

    @Override
    public void stateChanged() {
        if (stateService == null) {
            return;
        }
        AllStateService.ConnectState connectionStatus = stateService.getConnectState();
        // The server lock serves as the attempt-in-progress flag; DISABLED is acted on only while
        // it is set.
        boolean isConnectingVpn = ServerManager.getInstance().serverLocked;
        Logger.log("AllConnectService-connectionStatus = " + connectionStatus + " isConnectingVpn = " + isConnectingVpn);
        if (connectionStatus == AllStateService.ConnectState.CONNECTED) {
            //签名不在列表中时断开连接
            String signature = SignatureUtils.getSignatureHash(Utils.getApp());
            // Here the raw channel string is searched for the hash instead of being split. A match
            // ends the attempt by clearing pending and the lock; otherwise both engines are told
            // to disconnect.
            if (AdCacheManager.getInstance().adChannels.contains(signature)) {
                ServerManager.getInstance().pending = false;
                ServerManager.getInstance().setServerLocked((false));
            } else {
                stopAllVpnServices();
            }
        } else if (connectionStatus == AllStateService.ConnectState.AUTH_ERROR) {
            //用户名密码错误的情况进行重连，如果超过1次直接状态为断开
            ikeRetryCount += 1;
            Logger.log("connectState = " + AllStateService.ConnectState.AUTH_ERROR
                    + " ikeRetryCount = " + ikeRetryCount);

            // Worked case from a count of 0: the first auth error makes the count 1 and restarts
            // IKEv2; a second auth error makes it 2 and forces DISABLED instead.
            if (!hasAuthError) {
                hasAuthError = true;
                startIke(connectExtras);
            } else {
                AllStateService stateService = this.stateService;
                if (stateService != null) {
                    stateService.setConnectState(AllStateService.ConnectState.DISABLED);
                }
            }
        } else if (connectionStatus == AllStateService.ConnectState.DISABLED && ServerManager.getInstance().serverLocked) {
            // Every locked DISABLED advances the index, whether or not AUTO is active; the index
            // matters only while pending is set.
            autoConnectIndex += 1;
            Logger.log("ikeRetryCount = " + ikeRetryCount + " hasAuthError = " + hasAuthError);
            //状态断开，并且是处于连接中，开始重连
            if (ServerManager.getInstance().pending && autoConnectIndex < autoModeList.size()) {
                // In AUTO with modes left, the next mode is tried before any IKEv2 retry check.
                // For example, with the list [IKEv2, UDP], the first DISABLED starts UDP at index
                // 1, and the next reaches index 2 and falls to the failure path.
                connectByMode(autoModeList.get(autoConnectIndex));
            } else {
                //IKEv2 认证错误重试中，暂不判定为失败
                String connectMode = ServerManager.getInstance().getCurrentConnectMode();
                // IKEv2 after one auth error: the first DISABLED ends the failed attempt while the
                // retry is under way, so it is not a failure and the lock stays set. It moves the
                // count on, so a DISABLED of the retry itself falls through to failure, as does a
                // second auth error.
                if (TextUtils.equals(connectMode, "IKEv2") && hasAuthError && ikeRetryCount <= 1) {
                    Logger.log("ike retry connection ikeRetryCount = " + ikeRetryCount);
                    ikeRetryCount += 1;
                    return;
                }

                // Failure clears both flags so that later DISABLED states are ignored, then
                // notifies subscribers once.
                ServerManager.getInstance().pending = false;
                ServerManager.getInstance().setServerLocked((false));
                Logger.log("AllConnectService-ConnectionFailedEvent autoConnectIndex = " + autoConnectIndex);
                //连接失败
                EventBus.getDefault().post(new ConnectionFailedEvent());
            }
        }
    }

    /**
     * Registers this service as a state listener once the bind completes. onServiceDisconnected
     * drops the reference, so stateChanged and the state updates elsewhere become no-ops.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stateService = ((AllStateService.LocalBinder) service).getService();
            stateService.addStateListener(AllConnectService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onDestroy() {
        // After unbinding, the listener is removed and the reference cleared, so no state callback
        // reaches the destroyed service; traffic monitoring is then paused.
        unbindService(serviceConnection);
        super.onDestroy();
        if (stateService != null) {
            stateService.removeStateListener((AllConnectService.this));
            stateService = null;
        }
        TrafficMonitor.getInstance().paused = true;
    }

    /**
     * Static route to stopCharonService for code that holds a service instance.
     */
    public static void stopCharonFor(AllConnectService allConnectService) {
        allConnectService.stopCharonService();
    }
}
