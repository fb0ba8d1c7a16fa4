/*
 * Plain holder for one lookup answer; every field is a string, so the reader must split and parse
 * the coordinates.
 */
package com.free.base.bean;

/**
 * ipinfo.io's answer: the address, its place and "lat,lng" in loc.
 */
public class IPBean {
    public String ip;
    public String city;
    public String region;
    public String country;
    /**
     * For "1.5,2.5", splitting at the comma gives latitude 1.5 and longitude 2.5.
     */
    public String loc;
    public String postal;

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getLoc() {
        return loc;
    }

    public String getPostal() {
        return postal;
    }
}
