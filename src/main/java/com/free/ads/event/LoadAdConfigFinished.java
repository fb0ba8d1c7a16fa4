package com.free.ads.event;

/**
 * Empty event type; subscribers react to its class alone.
 */
public class LoadAdConfigFinished {
}
