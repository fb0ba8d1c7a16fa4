/*
 * Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.ads), an ad service that is not
 * rebuilt here: the ad seen by listeners.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
