/*
 * Pager adapter for the server list tabs; the FragmentPagerItemAdapter base builds each page's
 * fragment from its FragmentPagerItems entry.
 */
package app.widget.pager.tab.adapter;

import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The server list's tabs, one fragment per page item.
 */
public class ServerPagerAdapter extends FragmentPagerItemAdapter {
    public ServerPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
