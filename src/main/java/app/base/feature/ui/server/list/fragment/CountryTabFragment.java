/*
 * Groups the server list by country code into expandable rows. It reuses ServerTabFragment's
 * loading, refresh and selection, and overrides only how the rows are built.
 */
package app.base.feature.ui.server.list.fragment;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The all-countries tab: one row per country, which expands to its servers.
 */
public class CountryTabFragment extends ServerTabFragment {

    @Override
    public List<MultiItemEntity> items(List<ServerBean> servers) {
        // Insertion order keeps countries in the order their first server appears, and servers
        // stay in input order without a ping sort. For example, US1, DE1, US2 gives US holding US1
        // and US2, then DE.
        Map<String, CountryBean> countries = new LinkedHashMap<>();
        for (ServerBean server : servers) {
            CountryBean country = countries.get(server.getCountry());
            // The country's display name is taken from the first server seen for that code.
            if (country == null) {
                country = new CountryBean();
                country.setCountry(server.getCountry());
                country.setCountryName(server.getCountryName());
                countries.put(server.getCountry(), country);
            }
            country.addSubItem(server);
        }
        return new ArrayList<MultiItemEntity>(countries.values());
    }
}
