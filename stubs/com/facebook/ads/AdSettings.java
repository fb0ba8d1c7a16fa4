/*
 * Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.ads), an ad service that is not
 * rebuilt here: keeps the test devices it is given.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdSettings {
    public static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevices(Collection<String> devices) {
        // Only recorded; no stub ad reads it.
        testDevices.addAll(devices);
    }
}
