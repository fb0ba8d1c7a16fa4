/*
 * Stand-in for the strongSwan IKEv2 engine (org.strongswan.android.logic), a device-level VPN host
 * that cannot run here: the bound service that holds the IKEv2 state and tells its listeners. The
 * enums keep the order whose ordinals AllStateService switches on.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class VpnStateService extends Service {
    public final IBinder binder = new LocalBinder();
    public final List<VpnStateListener> listeners = new ArrayList<>();
    public State state = State.DISABLED;
    public ErrorState errorState = ErrorState.NO_ERROR;

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    public void setState(State newState, ErrorState newError) {
        state = newState;
        errorState = newError;
        // Listeners fire even when nothing changed, at once on the caller's thread, while the
        // strongSwan service notifies only on a change, posted to its main-thread handler.
        for (VpnStateListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged();
        }
    }
}
