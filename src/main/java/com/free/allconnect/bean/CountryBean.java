/*
 * Represents one country as a group row in an expandable list, holding its ServerBean children as
 * sub-items. Load and ping come from the child that CommonUtils.pickFirstSubServer returns, and
 * delay comes from the child that DelayComparator sorts first. The bean's own fields are used only
 * when there is no such child. Two beans are equal when their countryName matches, and the flag
 * image is loaded from the country code through Picasso.
 */
package com.free.allconnect.bean;

import android.widget.ImageView;

import app.notify.CountryFlags;
import app.server2.DelayComparator;
import app.ui.CommonUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.R;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.List;

public class CountryBean extends AbstractExpandableItem<ServerBean> implements MultiItemEntity {

    public String countryName;
    public String country;
    public int load;
    /**
     * Fallback of 1000 for getPingTime and getDelayTime when no child server exists.
     */
    public long pingTime = 1000L;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getLoad() {
        ServerBean server = CommonUtils.pickFirstSubServer(this);
        if (server != null) {
            return server.getLoad();
        }
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public String getCountryFlagPath() {
        return CountryFlags.flagAssetUrl(country);
    }

    @Override
    public int getItemType() {
        // Group rows report type 0 and level 0; ServerBean reports 1 for both.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public long getPingTime() {
        ServerBean server = CommonUtils.pickFirstSubServer(this);
        if (server != null) {
            return server.getPingTime();
        }
        return pingTime;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }

    public long getDelayTime() {
        ServerBean server = null;
        List<ServerBean> servers = getSubItems();
        if (servers != null && !servers.isEmpty()) {
            // Sorts the sub-item list in place, so the child order seen elsewhere changes after
            // each call.
            Collections.sort(servers, new DelayComparator());
            server = servers.get(0);
        }
        if (server != null) {
            return server.getDelayTime();
        }
        return pingTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The exact class check means a subclass instance is never equal to a CountryBean.
        if (o == null || o.getClass() != CountryBean.class) {
            return false;
        }
        CountryBean cities = (CountryBean) o;
        return countryName != null ? countryName.equals(cities.countryName) : cities.countryName == null;
    }

    @Override
    public int hashCode() {
        return countryName != null ? countryName.hashCode() : 0;
    }

    public void inflateCountryFlag(final ImageView imageView) {
        RequestCreator requestCreator = Picasso.get().load(getCountryFlagPath());
        // The same default drawable shows while the image loads and when the load fails.
        requestCreator.placeholder(R.drawable.region_flag_default).error(R.drawable.region_flag_default);
        requestCreator.into(imageView, null);
    }
}
