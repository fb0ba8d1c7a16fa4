/*
 * Event carrying one event name string, fixed when the event is created.
 */
package com.free.base.event;

public class ReportEvent {
    public final String event;

    public ReportEvent(String event) {
        this.event = event;
    }
}
