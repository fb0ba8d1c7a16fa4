/*
 * Binds to AllStateService and keeps the fragment's connectionState in step with the service's
 * connect state, calling subclass hooks as that state changes. onCreate binds on the application
 * context. onServiceConnected stores the service, registers this fragment as a state listener,
 * copies the current state and calls onServiceBound. After that, each stateChanged callback
 * refreshes connectionState and calls onConnectStateChanged. onDestroy removes the listener and
 * unbinds.
 */
package app.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.base.helper.util.Utils;

import app.core.BaseFragment;

public abstract class AllStateFragment extends BaseFragment implements AllStateService.VpnStateListener {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; setConnectState,
     * stateChanged and onDestroy check it before use.
     */
    public AllStateService service;
    /**
     * Starts as DISABLED and keeps its last value after a disconnect, because
     * onServiceDisconnected only clears service.
     */
    public AllStateService.ConnectState connectionState;

    public abstract void onConnectStateChanged();

    public abstract void onServiceBound();


    public AllStateFragment() {
        this.connectionState = AllStateService.ConnectState.DISABLED;
    }

    /**
     * Does nothing while unbound, so a request made before the binding completes is dropped.
     */
    public void setConnectState(AllStateService.ConnectState connectState) {
        if (this.service != null) {
            this.service.setConnectState(connectState);
        }
    }

    /**
     * Goes through AllConnectService with the application context, so it does not depend on this
     * fragment being bound.
     */
    public void stopVpn() {
        AllConnectService.sendStopAction(Utils.getAppContext());
    }

    public boolean isConnected() {
        return this.connectionState == AllStateService.ConnectState.CONNECTED;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context applicationContext = getActivity().getApplicationContext();
        // Bound on the application context, so the binding is not tied to the activity. onDestroy
        // must unbind on that same context.
        applicationContext.bindService(new Intent(applicationContext, AllStateService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.service != null) {
            this.service.removeStateListener(this);
        }
        // The binding stands from onCreate on, whether or not the service is connected now.
        getActivity().getApplicationContext().unbindService(this.serviceConnection);
    }

    @Override
    public void stateChanged() {
        // Falls back to DISABLED when the service is gone, then tells the subclass.
        this.connectionState = this.service != null ? this.service.getConnectState() : AllStateService.ConnectState.DISABLED;
        onConnectStateChanged();
    }

    /**
     * The state is copied before onServiceBound runs, so subclasses see a current connectionState
     * in that hook.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = ((AllStateService.LocalBinder) iBinder).service;
            service.addStateListener(AllStateFragment.this);
            if (service != null) {
                connectionState = service.getConnectState();
            }
            onServiceBound();
        }

        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };
}
