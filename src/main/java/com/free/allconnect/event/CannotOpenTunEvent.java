/*
 * Carries no fields; its type is the whole message.
 */
package com.free.allconnect.event;

public class CannotOpenTunEvent {
}
