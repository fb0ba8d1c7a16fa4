package com.free.ads.event;

/**
 * Event that carries only an ad place id, fixed when the event is created.
 */
public class LoadAdsSuccessEvent {
    public final String adPlaceId;

    public LoadAdsSuccessEvent(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }
}
