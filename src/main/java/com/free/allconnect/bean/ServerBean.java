/*
 * Represents one server as a child row under a CountryBean in an expandable list. It carries
 * connection details, a load value and probe results such as ping, reachability and socket connect
 * time. Equality and hashing use the host alone, so collections treat two beans with the same host
 * as one entry. The country code drives the flag image loaded through Picasso, and clone copies
 * only the connection fields.
 */
package com.free.allconnect.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.notify.CountryFlags;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.R;
import com.squareup.picasso.Picasso;

import com.alibaba.fastjson.annotation.JSONField;
import com.squareup.picasso.RequestCreator;

public class ServerBean extends AbstractExpandableItem implements MultiItemEntity {
    /**
     * These match the item types: CountryBean returns 0 and getItemType here returns 1.
     */
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_CITY = 1;

    public int load;
    public String country;
    @JSONField(name = "country_name")
    public String countryName;
    @JSONField(name = "alisa_name")
    public String aliaName;
    /**
     * Excluded when serializing, so the Bitmap is never written into JSON output.
     */
    @JSONField(serialize = false)
    public Bitmap countryFlag;
    public String host;
    public long pingTime;
    public long pingTimestamp;
    public int port;
    public boolean isUdp;
    public String seeds;
    public String password;
    public boolean isVip;
    /**
     * Probe defaults are unreachable, with reachableTime and socketConnectTime at 1000 until a
     * probe sets them.
     */
    public boolean reachable = false;
    public long reachableTime = 1000L;
    public long socketConnectTime = 1000L;
    /**
     * Default false until a socket probe result is set.
     */
    public boolean socketCanConnected;

    public String getAliaName() {
        return aliaName;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryFlagPath() {
        return CountryFlags.flagAssetUrl(country);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getHost() {
        return host;
    }

    public int getLoad() {
        return load;
    }

    public long getPingTime() {
        return pingTime;
    }

    public int getPort() {
        return port;
    }

    public boolean isUdp() {
        return isUdp;
    }

    public void setAliaName(String aliaName) {
        this.aliaName = aliaName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUdp(boolean udp) {
        isUdp = udp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getPingTimestamp() {
        return pingTimestamp;
    }

    public void setPingTimestamp(long pingTimestamp) {
        this.pingTimestamp = pingTimestamp;
    }

    @Override
    public String toString() {
        // Leaves out password, seeds, the alias, the VIP flag and the probe results; countryFlag
        // prints through the Bitmap's own toString.
        return "\nServerBean{" +
                "load=" + load +
                ", country='" + country + '\'' +
                ", countryName='" + countryName + '\'' +
                ", countryFlag=" + countryFlag +
                ", host='" + host + '\'' +
                ", pingTime=" + pingTime +
                ", pingTimestamp=" + pingTimestamp +
                ", port='" + port + '\'' +
                ", isUdp=" + isUdp +
                "}\n";
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public ServerBean clone() {

        // Copies only country, host, load, pingTime, port and isUdp; countryName, password, seeds,
        // isVip and the probe fields keep their defaults, e.g. reachableTime 1000 and reachable
        // false.
        ServerBean serverBean = new ServerBean();
        serverBean.setCountry(country);
        serverBean.setHost(host);
        serverBean.setLoad(load);
        serverBean.setPingTime(pingTime);
        serverBean.setPort(port);
        serverBean.setUdp(isUdp);
        return serverBean;

    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Same value as getPingTime; CountryBean.getDelayTime reads it from the child that
     * DelayComparator puts first.
     */
    public long getDelayTime() {
        return pingTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ServerBean) {
            ServerBean tempBean = (ServerBean) o;
            // A matching host decides equality; otherwise the superclass equals decides.
            if (tempBean.getHost().equals(this.getHost()))
                return true;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Beans with the same host are equal, so the hash comes from the host alone.
        return getHost() == null ? 0 : getHost().hashCode();
    }

    public void inflateCountryFlag(final ImageView imageView) {
        RequestCreator requestCreator = Picasso.get().load(getCountryFlagPath());
        // Placeholder and error share one default drawable, as in CountryBean.
        requestCreator.placeholder(R.drawable.region_flag_default).error(R.drawable.region_flag_default);
        requestCreator.into(imageView, null);
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public long getReachableTime() {
        return reachableTime;
    }

    public void setReachableTime(long reachableTime) {
        this.reachableTime = reachableTime;
    }

    public String getSeeds() {
        // Null or empty seeds fall back to host, e.g. with seeds unset and host set, the host is
        // returned.
        if (TextUtils.isEmpty(seeds)) {
            return host;
        } else {
            return seeds;
        }
    }

    public void setSeeds(String seeds) {
        this.seeds = seeds;
    }

    public long getSocketConnectTime() {
        return socketConnectTime;
    }

    public void setSocketConnectTime(long socketConnectTime) {
        this.socketConnectTime = socketConnectTime;
    }

    public boolean isSocketCanConnected() {
        return socketCanConnected;
    }

    public void setSocketCanConnected(boolean socketCanConnected) {
        this.socketCanConnected = socketCanConnected;
    }
}
