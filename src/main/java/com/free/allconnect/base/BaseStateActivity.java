/*
 * Keeps an activity in step with the VPN state service and decides when to show rating prompts.
 * onCreate starts AllStateService and binds to it through the application context. Once bound, the
 * activity registers itself as a state listener, copies the current ConnectState into
 * connectionStatus and calls the subclass hooks. Every later stateChanged callback refreshes that
 * field before onStatusChanged runs, and the isVpn* checks read only the cached field. The rating
 * prompt appears as a RateTipsDialog or as a RateTipsFragment placed into a caller-given
 * container, gated by preference flags, the connection state or the session duration from
 * ServerManager.
 */
package com.free.allconnect.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.FragmentTransaction;

import app.free.base.prefs.AppIntents;
import app.core.common.rate.dialog.RateTipsDialog;
import app.core.common.rate.fragment.RateTipsFragment;
import app.server.ServerManager;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.base.BaseActivity;

public abstract class BaseStateActivity extends BaseActivity implements AllStateService.VpnStateListener {

    /**
     * Set true by showRateTipsFragment and false by hideRateTipsFragment; onResume uses it to
     * decide whether a shown fragment must be removed.
     */
    public boolean isShowingRateTips;
    public RateTipsFragment rateTipsFragment;
    public AllStateService mVpnStateService;
    /**
     * Stays DISABLED until the service binds, and falls back to DISABLED whenever stateChanged
     * runs without a bound service.
     */
    public AllStateService.ConnectState connectionStatus = AllStateService.ConnectState.DISABLED;
    public final ServiceConnection mVpnStateServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AllStateService.LocalBinder binder = (AllStateService.LocalBinder) service;
            mVpnStateService = binder.getService();
            mVpnStateService.addStateListener(BaseStateActivity.this);
            if (mVpnStateService != null) {
                connectionStatus = mVpnStateService.getConnectState();
            }
            // The service reference and connectionStatus are set first, then the subclass setup
            // hook runs, then stateChanged reads the state again and notifies onStatusChanged.
            onVpnStateServiceConnected();
            stateChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mVpnStateService = null;
        }

    };

    public BaseStateActivity(int resId) {
        super(resId);
    }

    @Override
    public abstract void initViews();

    public abstract void onStatusChanged();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started as well as bound, and binding goes through the application
        // context; unbindService in onDestroy must use that same context for the pair to match.
        AllStateService.start(this);
        getApplicationContext().bindService(new Intent(this, AllStateService.class),
                mVpnStateServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVpnStateService != null) {
            mVpnStateService.removeStateListener(this);
        }
        // The binding stands from onCreate on, whether or not the service is connected now.
        getApplicationContext().unbindService(mVpnStateServiceConnection);
    }

    public abstract void onVpnStateServiceConnected();

    @Override
    public void onResume() {
        super.onResume();
        // checkCanShowRate may clear the mask state as a side effect; a fragment left showing is
        // removed once rating is no longer allowed, e.g. after the has_rate_good_key preference
        // turns true.
        if (!checkCanShowRate() && isShowingRateTips) {
            hideRateTipsFragment();
        }
    }

    public boolean isVpnDisconnecting() {
        return connectionStatus == AllStateService.ConnectState.DISCONNECTING;
    }

    public boolean isVpnConnected() {
        return connectionStatus == AllStateService.ConnectState.CONNECTED;
    }

    public boolean isVpnConnecting() {
        return connectionStatus == AllStateService.ConnectState.CONNECTING;
    }

    @Override
    public void stateChanged() {
        // Re-reads the state from the service on each callback rather than keeping a passed value;
        // without a bound service the activity reports DISABLED.
        connectionStatus = mVpnStateService != null ? mVpnStateService
                .getConnectState() : AllStateService.ConnectState.DISABLED;
        onStatusChanged();
    }

    public void disconnectVPNConnection() {

        AllConnectService.sendStopAction(this);

    }

    public boolean checkCanShowRate() {
        // Not offered once rated, nor while the mask is active and less than 20 seconds have passed.
        if (!AppIntents.getPrefs().getBoolean("has_rate_good_key", false)) {
            boolean isResultPage = AppIntents.getPrefs().getBoolean("is_mask_key", false);
            long now = AppIntents.getNowSeconds();
            long time = AppIntents.getPrefs().getLong("mask_start_times_key", 0L);
            // Example: with the mask on, started at 1000 and now 1015, 1015 < 1020 gives false; at
            // 1020, or with the mask off, it returns true and clears the mask state.
            if (!isResultPage || now >= time + 20L) {
                AppIntents.setMaskState(false);
                return true;
            }
        }
        return false;
    }


    public boolean checkIfShowRateTipsDialog() {
        // The dialog needs all three: rating allowed, the activity resumed and connectionStatus
        // CONNECTED.
        if (checkCanShowRate() && this.isResumed && isVpnConnected()) {
            showRateTipsDialog();
            return true;
        }
        return false;
    }

    public boolean checkIfShowRateTipsLayout(int layoutResID) {
        return checkIfShowRateTipsLayout(layoutResID, 0);
    }

    public boolean checkIfShowRateTipsLayout(int layoutResID, int rateLayoutType) {
        // Outside the secure-VPN app the preference gate in checkCanShowRate decides; inside it,
        // only the duration check and the resumed state decide, and the preference flags are not
        // read.
        if (!ServerManager.getInstance().isSecureVpnApp()) {
            if (checkCanShowRate()) {
                showRateTipsFragment(layoutResID, rateLayoutType);
                return true;
            } else {
                hideRateTipsFragment();
                return false;
            }
        } else {
            if (checkIfConnectedForWhile() && this.isResumed) {
                showRateTipsFragment(layoutResID, rateLayoutType);
                return true;
            } else {
                hideRateTipsFragment();
                return false;
            }
        }
    }

    public boolean checkIfConnectedForWhile() {
        return this.checkIfConnectedForWhile(false);
    }

    public boolean checkIfConnectedForWhile(boolean durationInMinutes) {
        long duration = ServerManager.getInstance().getDuration();
        // With the flag the duration is taken as minutes and multiplied by 60, so 5 gives 300 and
        // passes while 4 gives 240 and fails; without the flag, 299 fails and 300 passes.
        long time = durationInMinutes ? duration * 60L : duration;
        return time >= 300L;
    }

    public void showRateTipsDialog() {
        this.showRateTipsDialog(false);
    }

    public void showRateTipsDialog(boolean cancelable) {
        RateTipsDialog rateTipsDialog = new RateTipsDialog();
        Bundle args = new Bundle();
        args.putBoolean("key_cancelable", cancelable);
        rateTipsDialog.setArguments(args);
        rateTipsDialog.rateTipsDialogListener = new RateTipsDialog.RateTipsDialogListener() {
            @Override

            public void onConfirm() {

            }

            @Override
            public void onDismiss() {

            }

        };
        rateTipsDialog.show(this.getFragmentManager(), RateTipsDialog.TAG);
    }

    public void showRateTipsFragment(int resId, int rateLayoutType) {
        this.isShowingRateTips = true;
        try {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            // The fragment is created once and reused, so rateLayoutType only takes effect on the
            // first call; later calls keep the first bundle.
            if (this.rateTipsFragment == null) {
                this.rateTipsFragment = new RateTipsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("rate_layout_type", rateLayoutType);
                this.rateTipsFragment.setArguments(bundle);
            }

            this.rateTipsFragment.rateTipsFragmentListener = new RateTipsFragment.RateTipsFragmentListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onRateLevel(int rateLevel) {
                }
            };
            // replace swaps out whatever is in the container; a commit failure, such as one after
            // the state is saved, is caught and only printed.
            fragmentTransaction.replace(resId, this.rateTipsFragment, (String) null);
            fragmentTransaction.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public void showRateTipsFragment(int resId) {
        this.showRateTipsFragment(resId, 0);
    }

    public void hideRateTipsFragment() {
        this.isShowingRateTips = false;
        // The flag is cleared even when nothing is removed; the fragment reference is kept, so the
        // next show reuses the same instance.
        if (this.rateTipsFragment != null && this.isResumed) {
            try {
                FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(this.rateTipsFragment);
                fragmentTransaction.commit();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
