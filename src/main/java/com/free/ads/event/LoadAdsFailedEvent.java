/*
 * Event that carries only an ad place id, set once when the event is created.
 */
package com.free.ads.event;

public class LoadAdsFailedEvent {
    public final String adPlaceId;

    public LoadAdsFailedEvent(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }
}
