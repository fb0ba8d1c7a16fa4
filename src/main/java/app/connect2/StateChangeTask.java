/*
 * Applies a connection-state change held in an AllStateService once the supplied Callable confirms
 * it by returning true. Listeners that are AllConnectService instances hear of it first, before
 * ServerManager, AppConfig and the traffic counters are updated. All other listeners hear of it
 * afterwards, followed by the notification and a ConnectionEvent on EventBus.
 */
package app.connect2;

import org.greenrobot.eventbus.EventBus;
import com.free.allconnect.event.ConnectionEvent;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;

import java.util.concurrent.Callable;

import app.core.AppConfig;
import app.server.ServerManager;
import traffic.monitor.TrafficMonitor;

public class StateChangeTask implements Runnable {
    public final AllStateService stateService;
    public final Callable callable;

    public StateChangeTask(AllStateService allStateService, Callable callable) {
        this.stateService = allStateService;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            // The result is cast to boolean, so a null or non-Boolean result throws, is caught
            // below, and the whole update is skipped.
            if ((boolean) callable.call()) {
                for (AllStateService.StateListener listener : stateService.stateListeners) {
                    if (listener instanceof AllConnectService) {
                        listener.stateChanged();
                    }
                }
                // Only CONNECTED and DISABLED change the callbacks, session times, traffic
                // counters and the AppConfig flag; any other state is just mirrored and broadcast.
                if (stateService.currentState == AllStateService.ConnectState.CONNECTED) {
                    stateService.registerCallbacks();
                    ServerManager.getInstance().setStartTime(System.currentTimeMillis());
                    TrafficMonitor.getInstance().resetStartBytes();
                }
                if (stateService.currentState == AllStateService.ConnectState.DISABLED) {
                    stateService.unregisterCallbacks();
                    ServerManager.getInstance().setEndTime(System.currentTimeMillis());
                    TrafficMonitor.getInstance().sampleBytes();
                }
                ServerManager.getInstance().connectState = stateService.currentState;
                if (stateService.currentState == AllStateService.ConnectState.CONNECTED) {
                    AppConfig.getInstance().setConnected(true);
                } else if (stateService.currentState == AllStateService.ConnectState.DISABLED) {
                    AppConfig.getInstance().setConnected(false);
                }
                for (AllStateService.StateListener listener : stateService.stateListeners) {
                    if (!(listener instanceof AllConnectService)) {
                        listener.stateChanged();
                    }
                }
                stateService.updateNotification(stateService.currentState);
                EventBus.getDefault().post(new ConnectionEvent(stateService.currentState));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
