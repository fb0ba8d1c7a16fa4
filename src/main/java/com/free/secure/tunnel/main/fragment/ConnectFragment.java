/*
 * Drives the connect screen: a button and a status label that start, cancel or end a tunnel
 * connection and mirror the current connection state. A tap while DISABLED runs
 * startServerSelection. It may ping the servers of the current country and then calls prepareVpn,
 * which runs content, network and restriction checks, asks the system for tunnel permission and
 * ends in onActivityResult with request code 2000. That result either calls connectTo right away
 * or, while ServerManager is busy, waits for a LoadDataService ping listener to call it. State
 * changes arrive as EventBus ConnectionEvents, and updateStatus maps them onto the views; on a
 * fresh connection it shows an ad or the report screen. The LoadDataService binding lasts from
 * onCreate to onDestroy, the EventBus registration from onCreateView to onDestroyView, and the
 * host activity must implement OnConnectFragmentActionListener.
 */
package com.free.secure.tunnel.main.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.ads.cache.AdCacheManager;
import app.ads.loader.listener.AdInteractionListener;
import app.connect.AllStateFragment;
import app.core.AppConfig;
import app.core.BaseApp;
import app.core.stats.AdStatsReporter;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.core.common.utils.ToastUtils;
import lib.app.core.billing.AppIntents;
import app.server.ServerManager;
import app.ui.CommonUtils;
import server.ping.ServerPinger;

import com.free.ads.bean.ContentAdsBean;
import com.free.ads.bean.ContentAdsConfig;
import com.free.allconnect.bean.ServerBean;
import com.free.allconnect.dialog.OpenTunErrorDialog;
import com.free.allconnect.dialog.ShiftUpdateDialog;
import com.free.allconnect.event.CannotOpenTunEvent;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.event.ConnectionFailedEvent;
import com.free.allconnect.logger.LoggerActivity;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService.ConnectState;
import com.free.allconnect.service.LoadDataService;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.base.dialog.RoundDialog;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.dialog.DisconnectConfirmDialog;
import com.free.secure.tunnel.iap.IapActivity;
import com.free.secure.tunnel.main.ConnectFailedActivity;
import com.free.secure.tunnel.main.ConnectReportActivity;
import com.free.secure.tunnel.view.ConnectButton;
import com.free.secure.tunnel.view.ConnectModeAutoView;

import lib.vpn.tunnel.main.fragment.listener.AdReportListener;
import lib.vpn.tunnel.main.fragment.listener.DialogReportListener;
import lib.vpn.tunnel.main.fragment.listener.MsgAdReportListener;
import lib.vpn.tunnel.main.helper.AdStatusHelper;
import app.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectFragment extends AllStateFragment implements View.OnClickListener, View.OnLongClickListener, ConnectModeAutoView.OnSwitchListener {

    public ConnectButton connectButton;
    public TextView statusText;
    public DisconnectConfirmDialog disconnectDialog;

    public ConnectModeAutoView connectModeView;

    /**
     * When set, the next ConnectionEvent clears this flag and calls prepareVpn exactly once.
     */
    public boolean pendingConnect;

    public ShiftUpdateDialog updateDialog;

    /**
     * Kept so that a tap during SELECTING can stop the ping that startServerSelection started.
     */
    public ServerPinger serverPinger;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment; the 300
     * ms delayed retries and the disconnect report run on it.
     */
    public Handler handler = new Handler();

    /**
     * Null until the binding connects and again after onServiceDisconnected; onActivityResult only
     * connects or queues a ping listener while it is non-null.
     */
    public LoadDataService loadDataService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("ConnectFragment onCreate");

        // The binding uses the application context, so onDestroy must unbind through that same
        // context, or unbindService rejects the connection as unregistered.
        Intent intent = new Intent(getActivity(), LoadDataService.class);
        getActivity().getApplicationContext().bindService(intent, loadDataServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binder callbacks only swap the loadDataService reference; nothing else depends on the
     * connection order.
     */
    public ServiceConnection loadDataServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            loadDataService = ((LoadDataService.ServiceBinder) service).getService();
        }

//        onServiceDisconnected 在出现情况下被回调，比如服务由于意外而发生崩溃或者它的进程被杀死
        @Override
        public void onServiceDisconnected(ComponentName name) {
            loadDataService = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the enable button and the status label share the same click and long-click
        // handlers, so onClick and onLongClick accept either id.
        View view = inflater.inflate(R.layout.fragment_connect, container, false);
        connectModeView = view.findViewById(R.id.v_mode_auto);
        connectModeView.setListener(this);
        connectButton = view.findViewById(R.id.btn_connect);
        View connect = view.findViewById(R.id.btn_enable_vpn);
        connect.setOnClickListener(this);
        connect.setOnLongClickListener(this);
        statusText = view.findViewById(R.id.item_connect_status_name);
        statusText.setOnClickListener(this);
        statusText.setOnLongClickListener(this);
        // Paired with unregister in onDestroyView; registering again without that would make
        // EventBus throw, since a subscriber may only be registered once.
        EventBus.getDefault().register(this);
        AdStatusHelper.refresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding stands from onCreate on, whether or not the service is connected now.
        getActivity().getApplicationContext().unbindService(loadDataServiceConnection);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first stops state events from touching views that are being torn down.
        EventBus.getDefault().unregister(this);
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        // Dialogs are dismissed here because they hold the activity and would outlive the
        // fragment's view.
        dismissUpdateDialog();
    }

    @Override
    public void onSwitchMode(String mode) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionError(ConnectionFailedEvent event) {
        Logger.debug("ConnectFragment-ConnectionFailedEvent");
        // When ServerManager.serverLocked is set, failures are left alone and neither the failure
        // screen nor the stats event appears.
        if (!ServerManager.getInstance().serverLocked) {
            ConnectFailedActivity.startActivityForResult(getActivity());
            AdStatsReporter.report("VpnConnectFailed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CannotOpenTunEvent event) {
        // The dialog needs an attached activity, so events that arrive after detach are dropped.
        if (isAdded()) {
            new OpenTunErrorDialog(getActivity()).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(ConnectionEvent event) {
        // connectionState is kept by the base class; by the time this event is handled it already
        // holds the new state.
        Logger.debug("connectionStatus = " + connectionState);
        // false marks a live change rather than the first sync, so a CONNECTED state here triggers
        // the post-connect ad or report.
        updateStatus(false);
        connectModeView.setConnectStatus(connectionState);
        if (isConnected()) {
            AdStatusHelper.refresh();
        }
        // The flag is cleared before prepareVpn so that state events raised inside prepareVpn
        // cannot start it a second time.
        if (pendingConnect) {
            pendingConnect = false;
            prepareVpn();
        }
    }

    /**
     * init is true only from onServiceBound, the first sync after binding; live events pass false,
     * which keeps that first sync from showing ads or reports for a connection that already
     * exists.
     */
    public final void updateStatus(boolean init) {
        // Before the base class has a state there is nothing to show, so the views keep their
        // layout defaults.
        if (connectionState == null) {
            return;
        }
        try {
            Logger.debug("connectionStatus = " + connectionState + " isConnectingVPN = " + ServerManager.getInstance().serverLocked + " init = " + init);
            switch (connectionState) {
                case DISABLED:
                    // On the first sync DISABLED shows the default button; later it shows the
                    // disabled look, but only when ServerManager is not locked, so an ongoing
                    // server switch keeps its button.
                    if (init) {
                        connectButton.setDefault();
                    } else {
                        if (!ServerManager.getInstance().serverLocked) {
                            connectButton.setDisable();
                        }
                    }
                    statusText.setText(R.string.status_not_connected);
                    break;
                case CONNECTING:
                case SERVER_CONNECTING:
                    connectButton.setConnecting();
                    statusText.setText(R.string.status_connecting);
                    break;
                case DISCONNECTING:
                    // With the server locked, the disconnecting look is skipped and both views
                    // keep their previous state.
                    if (!ServerManager.getInstance().serverLocked) {
                        connectButton.setDisconnecting();
                        statusText.setText(R.string.status_disconnecting);
                    }
                    break;
                case CONNECTED:
                    connectButton.setConnected();
                    statusText.setText(R.string.status_connected);

                    // The "vpn_conn" slot is preloaded each time CONNECTED is shown, even when no
                    // ad is shown below.
                    AdCacheManager.getInstance().preloadAd("vpn_conn");

                    // Post-connect ads and the report run only for a live change while the app is
                    // in the foreground and the fragment still has a context.
                    if (!init && BaseApp.isInForeground() && getContext() != null) {

                        // showAdWithCallback returns whether an ad was shown; when one was, the
                        // report screen opens only after it closes, with false as its last
                        // argument.
                        boolean ret = AdCacheManager.getInstance().showAdWithCallback("vpn_conn", new AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdClosed() {
                                ConnectReportActivity.startActivity(getContext(), "action_start", false);
                            }
                        });

                        // Fallback chain: "vpn_conn", then "vpn_msg", then the report directly
                        // with true. For example, if neither slot has an ad, both calls return
                        // false and the report opens at once.
                        if (!ret) {
                            ret = AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new AdInteractionListener() {
                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                    ConnectReportActivity.startActivity(getContext(), "action_start", false);
                                }
                            });
                        }

                        if (!ret) {
                            ConnectReportActivity.startActivity(getContext(), "action_start", true);
                        }
                        AdStatsReporter.report("VpnConnectSuccess");
                    }
                    break;
                case SELECTING:
                    connectButton.setSelecting();
                    statusText.setText(R.string.status_selecting_server_node);
                    break;
                case TESTING:
                    connectButton.setTesting();
                    statusText.setText(R.string.status_testing_connection_speed);
                    break;
                // Any other state, such as LOADING, gets the loading look.
                default:
                    connectButton.setLoading();
                    statusText.setText(R.string.status_loading_server_resources);
                    break;
            }
        } catch (Exception e) {
            // Any exception from the views or ad calls is only printed, so a failed update leaves
            // the screen partly changed instead of crashing.
            e.printStackTrace();
        }
    }

    /**
     * Used by the delayed disconnect flow to open the report screen for this fragment's context.
     */
    public static void startReport(ConnectFragment fragment, String action, boolean success) {
        ConnectReportActivity.startActivity(fragment.getContext(), action, success);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_enable_vpn || id == R.id.item_connect_status_name) {
            // Only four states react: DISABLED starts selection, CONNECTING cancels, CONNECTED
            // asks to disconnect, SELECTING stops the ping. Taps during SERVER_CONNECTING,
            // DISCONNECTING, TESTING or loading are ignored.
            if (connectionState == ConnectState.DISABLED) {
                startServerSelection();
            } else if (connectionState == ConnectState.CONNECTING) {
                // Cancelling clears the server lock and the pending flag before the stop is sent,
                // so the resulting DISABLED update can set the disabled button.
                ServerManager.getInstance().setServerLocked(false);
                ServerManager.getInstance().pending = false;
                AllConnectService.sendDelayedStopAction(getActivity());
            } else if (connectionState == ConnectState.CONNECTED) {
                showDisconnectDialog(true);
            } else if (connectionState == ConnectState.SELECTING) {
                // serverPinger is null when no ping has ever started, since only
                // startServerSelection assigns it.
                if (serverPinger != null) {
                    serverPinger.stop();
                }
                setConnectState(ConnectState.DISABLED);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_enable_vpn || id == R.id.item_connect_status_name) {
            // The log window opens only when the "key_enable_show_log_window" preference is true,
            // which defaults to false.
            boolean enable = PrefsHelper.getInstance().prefs.getBoolean("key_enable_show_log_window", false);
            if (enable) {
                LoggerActivity.startActivity(getContext());
            }
        }
        // Returning true consumes every long press on any view, so no click follows it.
        return true;
    }

    /**
     * Picks a server before connecting: the VIP server when VIP is enabled, otherwise the current
     * normal server. Either one is first pinged against the other servers of its country.
     */
    public void startServerSelection() {
        AdCacheManager.getInstance().preloadVpnAdsBasic();

        ServerBean normal = ServerManager.getInstance().getCurrentServer();
        ServerBean vipServer = ServerManager.getInstance().getCurrentVipServer();

        boolean vip = ServerManager.getInstance().vipEnabled;
        // While ServerManager is busy no ping starts; prepareVpn runs directly and
        // onActivityResult later waits on LoadDataService instead.
        boolean empty = ServerManager.getInstance().isBusy();

        // The VIP path needs all three: a current VIP server, vipEnabled and a non-busy
        // ServerManager. Otherwise the normal path is tried.
        if (vipServer != null && vip && !empty) {
            // Candidates are the servers of the same country as the current VIP server.
            List<ServerBean> serverBeans = ServerManager.getInstance().getServersByCountry(vipServer);

            serverPinger = new ServerPinger(serverBeans);
            // onPingStart moves the state to SELECTING. onServerSelected stores the chosen server
            // and runs prepareVpn again.
            serverPinger.callback = new ServerPinger.PingCallback() {
                @Override
                public void onServerSelected(ServerBean serverBean) {
                    Logger.debug("onPingFinished");
                    ServerManager.getInstance().setCurrentVipServer(serverBean);
                    retryConnect(ConnectFragment.this);
                }

                @Override
                public void onPingStart() {
                    Logger.debug("onPingStart");
                    applyState(ConnectFragment.this, ConnectState.SELECTING);
                }
            };
            serverPinger.startPing();
        } else if (normal != null && !empty) {

            List<ServerBean> serverBeans = ServerManager.getInstance().getServersByCountry(normal);
            serverPinger = new ServerPinger(serverBeans);
            serverPinger.callback = new ServerPinger.PingCallback() {
                @Override
                public void onServerSelected(ServerBean serverBean) {
                    Logger.debug("onPingFinished");
                    ServerManager.getInstance().setCurrentServer(serverBean);
                    retryConnect(ConnectFragment.this);
                }

                @Override
                public void onPingStart() {
                    Logger.debug("onPingStart");
                    applyStateFromServer(ConnectFragment.this, ConnectState.SELECTING);
                }
            };
            serverPinger.startPing();
        } else {
            prepareVpn();
        }
    }

    /**
     * Re-enters prepareVpn, which runs all checks again before connecting to the server that was
     * just stored.
     */
    public static void retryConnect(ConnectFragment fragment) {
        fragment.prepareVpn();
    }

    /**
     * Called from ping callbacks to move the screen to SELECTING while the ping runs.
     */
    public static void applyState(ConnectFragment fragment, ConnectState state) {
        fragment.setConnectState(state);
    }

    public static void applyStateFromServer(ConnectFragment fragment, ConnectState state) {
        fragment.setConnectState(state);
    }

    /**
     * clearCache is true for a tap on the button and false when the base class asks through
     * onShowDisconnectDialog. Only the true case preloads ads and shows the ad, rate or report
     * flow after confirming.
     */
    public void showDisconnectDialog(boolean clearCache) {
        AdStatsReporter.report("ClickDisconnect");
        if (clearCache) {
            AdCacheManager.getInstance().preloadVpnAds();
        }
        // Any dialog already showing is dismissed first, so at most one confirm dialog is held in
        // disconnectDialog.
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        disconnectDialog = DisconnectConfirmDialog.showDialog(getActivity(), R.string.confirm_disconnect);
        disconnectDialog.setDialogButtonListener(new CommonBaseSafeDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                AllConnectService.sendDelayedStopAction(getActivity());
                AdStatsReporter.report("ClickDisconnectDialogOK");

                if (clearCache) {
                    // The 300 ms delay lets the stop request go out first; isAdded and getContext
                    // are checked again because the fragment may detach during the delay.
                    handler.postDelayed(() -> {
                        if (isAdded() && getContext() != null) {
                            // Same ad fallback as on connect, "vpn_conn" then "vpn_msg", with
                            // report listeners that receive this fragment.
                            boolean ret = AdCacheManager.getInstance().showAdWithCallback("vpn_conn", new AdReportListener(ConnectFragment.this));
                            if (!ret) {
                                ret = AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new MsgAdReportListener(ConnectFragment.this));
                            }

                            // Without an ad, the rate dialog is asked for only if shouldRate is
                            // true and getDuration is over 600; otherwise the stop report opens
                            // with true. If rating is due but no listener is attached, nothing
                            // opens.
                            if (!ret) {
                                boolean needRate = AppConfig.getInstance().shouldRate();
                                long time = ServerManager.getInstance().getDuration();
                                Logger.debug("checkNeedRate = " + needRate + " connectSeconds = " + time);
                                if (needRate && time > 600) {
                                    if (listener != null) {
                                        listener.onShowRateDialog();
                                    }
                                } else {
                                    startReport(ConnectFragment.this,"action_stop",true);
                                }
                            }
                            AdStatsReporter.report("ShowDisconnectReport");
                        }
                    }, 300);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        AdStatsReporter.report("ClickDisconnectDialogShow");

    }

    /**
     * Left empty; this screen reacts to ConnectionEvent through updateStatus instead.
     */
    @Override
    public void onConnectStateChanged() {

    }

    /**
     * Passes the server's host, seeds, password, country and the shared TCP and UDP port lists to
     * AllConnectService, together with the current connect mode.
     */
    public void connectTo(ServerBean server) {
        if (server != null) {
            Bundle data = new Bundle();
            data.putString("bundle_host", server.getHost());
            data.putString("bundle_seeds", server.getSeeds());
            data.putString("bundle_pwd", server.getPassword());
            data.putString("bundle_country_code", server.getCountry());
            data.putString("bundle_country_name", server.getCountryName());
            // putIntegerArrayList takes an ArrayList, so the port lists are copied into new ones.
            data.putIntegerArrayList("bundle_tcp_ports", new ArrayList<>(ServerManager.getInstance().getTcpPorts()));
            data.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(ServerManager.getInstance().getUdpPorts()));
            String connectMode = ServerManager.getInstance().getCurrentConnectMode();
            Logger.debug("currentConnectMode = " + connectMode);
            AllConnectService.startWithAction(data, connectMode);
            AdStatsReporter.report("ClickConnectStart");
        } else {
            // A null server, for example when no server list has loaded yet, resets the state and
            // opens the failure screen if an activity is still attached.
            setConnectState(ConnectState.DISABLED);
            FragmentActivity hostActivity = getActivity();
            if (isAdded() && hostActivity != null) {
                ConnectFailedActivity.startActivity(hostActivity);
            }
        }
    }

    /**
     * First sync after the state service binds; init true keeps updateStatus from showing connect
     * ads for a connection that was already up.
     */
    @Override
    public void onServiceBound() {
        Logger.debug("isAdd = " + isAdded() + " connectionStatus = " + connectionState);
        if (isAdded()) {
            updateStatus(true);
            connectModeView.setConnectStatus(connectionState);
        }
    }

    /**
     * Runs the pre-connect checks in order, and each failing check sets DISABLED and returns:
     * content config, network, restriction, then tunnel permission. If all pass, the flow
     * continues in onActivityResult with request code 2000.
     */
    public final void prepareVpn() {
        AdStatusHelper.refresh();
        // The content check applies only when AppIntents.canHandleIntent is false; an app status
        // of 2 with a first content ad present blocks the connection and shows the update dialog.
        if (!AppIntents.canHandleIntent()) {
            ContentAdsConfig contentAdsConfig = AdCacheManager.getInstance().getContentAdsConfig();
            ContentAdsBean contentAds = AdCacheManager.getInstance().getFirstContentAd();
            boolean enable = contentAdsConfig != null && contentAds != null && contentAdsConfig.getAppStatus() == 2;
            if (enable) {
                setConnectState(ConnectState.DISABLED);
                showUpdateDialogIfNeeded();
                return;
            }
        }

        // With no network, a long toast is shown and the attempt is counted before returning.
        if (!CommonUtils.isNetworkConnected()) {
            setConnectState(ConnectState.DISABLED);
            ToastUtils.show(R.string.tips_check_network, Toast.LENGTH_LONG);
            AdStatsReporter.report("ClickConnectNoNetwork");
            return;
        }

        // When ServerManager reports that an unblock is needed, a restriction dialog is shown, and
        // its buttons report through DialogReportListener.
        if (ServerManager.getInstance().isUnblockNeeded()) {
            setConnectState(ConnectState.DISABLED);
            if (isAdded()) {
                RoundDialog.showDialog(getActivity(), R.string.dialog_title_restriction, R.string.dialog_content_unblock_required, false).setDialogButtonListener(new DialogReportListener(this));
            }
            AdStatsReporter.report("ClickConnectBan");
            return;
        }

        Intent intent;
        try {
            // VpnService.prepare returns a consent intent when the user has not yet granted tunnel
            // permission, or null when it is already granted; some devices throw here instead.
            intent = VpnService.prepare(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            setConnectState(ConnectState.DISABLED);
            if (isAdded()) {
                RoundDialog.showDialog(getActivity(), R.string.dialog_title_compatibility_issue, R.string.dialog_content_vpn_unavailable, false);
            }
            return;
        }
        Logger.debug("VpnService prepare = " + intent);
        if (intent != null) {
            try {
                // The consent screen is started from the host activity, so its result reaches the
                // activity first, which has to pass code 2000 back here.
                getActivity().startActivityForResult(intent, 2000);   //system dialog
            } catch (Exception e) {
                e.printStackTrace();
                setConnectState(ConnectState.DISABLED);
                if (isAdded()) {
                    RoundDialog.showDialog(getActivity(), R.string.dialog_title_compatibility_issue, R.string.dialog_content_permission_required, false);
                }
            }
        } else {
            // Permission is already granted, so the OK result is delivered directly to continue
            // the same path as after the consent screen.
            onActivityResult(2000, Activity.RESULT_OK, null);
        }
    }

    /**
     * Set in onAttach from the host activity and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    public OnConnectFragmentActionListener listener;

    /**
     * The host activity handles the rate dialog that the disconnect flow asks for.
     */
    public interface OnConnectFragmentActionListener {
        void onShowRateDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are refreshed on each resume, since the mode or VIP state may have changed on
        // another screen.
        connectModeView.updateViews();
        // Once canHandleIntent is true, prepareVpn no longer blocks on content, so a leftover
        // update dialog is closed.
        if(AppIntents.canHandleIntent()){
            dismissUpdateDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof OnConnectFragmentActionListener) {
            listener = (OnConnectFragmentActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnConnectFragmentActionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Base class request to disconnect; false skips the ad preload and the post-disconnect flow.
     */
    @Override
    public void onShowDisconnectDialog() {
        showDisconnectDialog(false);
    }

    /**
     * Handles the codes this fragment uses: 2000 for tunnel permission, 30000 and 2017 from
     * screens it or its host start. Any other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                // Both servers are read before branching; the VIP one is used only when VIP is
                // enabled and canHandleIntent is true.
                final ServerBean tempResult = ServerManager.getInstance().getCurrentServer();
                ServerBean tempResultVip = ServerManager.getInstance().getCurrentVipServer();
                // Without a bound LoadDataService nothing below runs, and no connection starts.
                if (loadDataService != null) {
                    try {
                        boolean vip = ServerManager.getInstance().vipEnabled;
                        if (vip && AppIntents.canHandleIntent()) {
                            // If ServerManager is not busy, connectTo runs at once; otherwise
                            // primaryPingListener waits for LoadDataService to finish pinging, and
                            // the state shows LOADING meanwhile.
                            if (!ServerManager.getInstance().isBusy()) {
                                connectTo(tempResultVip);
                            } else {
                                loadDataService.addListener(primaryPingListener);
                                if (service != null) {
                                    // service is the state service held by the base class and may
                                    // be null if it has not bound yet.
                                    service.setConnectState(ConnectState.LOADING);
                                }
                            }

                        } else {
                            // Non-VIP path: the same wait-or-connect choice, using
                            // secondaryPingListener and the normal current server.
                            if (!ServerManager.getInstance().isBusy()) {
                                connectTo(tempResult);
                            } else {
                                loadDataService.addListener(secondaryPingListener);
                                if (service != null) {
                                    service.setConnectState(ConnectState.LOADING);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(R.string.vpn_start_failed, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                // Declining the consent screen returns the screen to DISABLED.
                setConnectState(ConnectState.DISABLED);
            }
        } else if (requestCode == 30000) {
            // On OK the purchase toast is shown and the connect checks start again.
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.show(R.string.purchase_success_vip_active, Toast.LENGTH_SHORT);
                prepareVpn();
            }
        } else if (requestCode == 2017) {
            if (resultCode == Activity.RESULT_OK) {
                // With VIP enabled, a non-VIP user is sent to purchase instead of connecting.
                // Otherwise stopVpn ends the running connection and prepareVpn follows after 300 ms.
                if (ServerManager.getInstance().vipEnabled) {
                    if (ServerManager.getInstance().isVip()) {
                        // stopVpn ends the current session, and after 300 ms prepareVpn runs all
                        // checks again for the new server or mode.
                        stopVpn();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryConnect(ConnectFragment.this);
                            }
                        }, 300);
                    } else {
                        IapActivity.startActivity(getContext());
                    }
                } else {
                    // Same stop-then-retry as the VIP user case above.
                    stopVpn();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryConnect(ConnectFragment.this);
                        }
                    }, 300);
                }

            }
        } else {
            // Other codes are left to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //永远只会重连普通服务器
    public LoadDataService.PingListener secondaryPingListener = new LoadDataService.PingListener() {
        // Added to LoadDataService in onActivityResult while ServerManager is busy; only
        // onPingFinished does anything.
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onPingFinished() {
            Logger.debug("onPingFinished");
            // Reads the current server when pinging ends, not when the listener was added, so a
            // server picked by the ping is used.
            connectTo(ServerManager.getInstance().getCurrentServer());
        }

        @Override
        public void onPingStart() {

        }

        @Override
        public void onDataReady() {

        }
    };

    //重连vip服务器
    public LoadDataService.PingListener primaryPingListener = new LoadDataService.PingListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onPingFinished() {
            Logger.debug("onPingFinished");
            // Same as secondaryPingListener, but connects to the current VIP server.
            connectTo(ServerManager.getInstance().getCurrentVipServer());
        }

        @Override
        public void onPingStart() {

        }

        @Override
        public void onDataReady() {

        }
    };


    /**
     * Safe to call with no dialog; a dismissed dialog stays in updateDialog and can be reused by
     * showUpdateDialogIfNeeded.
     */
    public final void dismissUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    /**
     * Shows, refreshes or closes the update dialog based on the content config; if the config or
     * the first content ad is missing, nothing changes.
     */
    public void showUpdateDialogIfNeeded() {
        ContentAdsConfig contentAdsConfig = AdCacheManager.getInstance().getContentAdsConfig();
        ContentAdsBean contentAds = AdCacheManager.getInstance().getFirstContentAd();

        // A dialog that is already showing is updated in place rather than stacked with a new one.
        boolean forceUpdateDialogShow = updateDialog != null && updateDialog.isShowing();
        if (contentAdsConfig != null && contentAds != null) {
            // The installed flag decides how the dialog presents the content app and is recomputed
            // on every call.
            boolean appInstalled = AppInfo.isAppInstalled(contentAds.getPackageName());
            Logger.debug("packageName = " + contentAds.getPackageName() + " appInstalled = " + appInstalled + " forceUpdateDialogShow = " + forceUpdateDialogShow + " appStatus = " + contentAdsConfig.getAppStatus());
            // Only app status 2 keeps a dialog up; any other status closes one left from an
            // earlier call.
            if (contentAdsConfig.getAppStatus() == 2) {
                if (forceUpdateDialogShow) {
                    updateDialog.updateViews(appInstalled);
                } else {
                    updateDialog = new ShiftUpdateDialog(getActivity(), contentAds, appInstalled);
                    updateDialog.show();
                }
            } else {
                dismissUpdateDialog();
            }
        }
    }
}
