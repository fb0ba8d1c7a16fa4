/*
 * Plain data holder for one lookup answer; strings that are absent stay null and coordinates that
 * are absent stay 0.0.
 */
package com.free.base.bean;

/**
 * ip-api.com's answer: the address in query, its place and coordinates.
 */
public class IPApiBean {
    public String query;
    public String city;
    public String regionName;
    public String countryCode;
    /**
     * Separate numeric coordinates, unlike IPBean, which combines them in one string.
     */
    public double lat;
    public double lon;

    public String getQuery() {
        return query;
    }

    public String getCity() {
        return city;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
