/*
 * Event carrying one AllStateService.ConnectState, fixed when the event is created.
 */
package com.free.allconnect.event;

import com.free.allconnect.service.AllStateService;

public class ConnectionEvent {
    public final AllStateService.ConnectState state;

    public ConnectionEvent(AllStateService.ConnectState state) {
        this.state = state;
    }
}
