/*
 * Top-level shape of the ads configuration JSON: a lastUpdated value kept as plain text, plus the
 * list of AdPlaceBean placements.
 */
package com.free.ads.config;

import java.util.List;

/**
 * 广告位的配置信息
 */
public class AdsConfigBean {

    public String lastUpdated;
    public List<AdPlaceBean> ads;

    public List<AdPlaceBean> getAds() {
        return ads;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setAds(List<AdPlaceBean> ads) {
        this.ads = ads;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
