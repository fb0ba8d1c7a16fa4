/*
 * Shows two log pages under tabs, in a toolbar screen whose back arrow closes it. The pager
 * adapter builds each page fragment once per activity and keeps it in a shared static cache keyed
 * by position. That cache is emptied when the screen is destroyed. The screen opens on the IKE tab
 * when the current connect mode is IKEv2, and on the first tab otherwise.
 */
package com.free.allconnect.logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.free.allconnect.R;
import com.free.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import app.server.ServerManager;
import app.log.FragmentCache;
import app.log.LogFragment;
import app.log.VpnLogFragment;

public class LoggerActivity extends BaseActivity {
    /**
     * Tab titles in page order. The array's length is the page count, so a title added here needs
     * a matching case in getItem.
     */
    public String[] indicatorTitleArray = new String[]{"Open", "IKE"};

    public LoggerActivity() {
        super(R.layout.activity_logger);
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // FragmentPagerAdapter keeps pages attached through the support fragment manager and asks
        // getItem for a page only when the manager holds none for that position.
        viewPager.setAdapter(new LoggerPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        String connectMode = ServerManager.getInstance().getCurrentConnectMode();
        // TextUtils.equals accepts a null mode, which keeps the default first page.
        if (TextUtils.equals("IKEv2", connectMode)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached pages hold this screen's views, so they are let go with it.
        FragmentCache.fragments.clear();
    }

    /**
     * Launches the screen with no extras; nothing in the screen reads intent data.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoggerActivity.class);
        context.startActivity(intent);
    }

    public class LoggerPagerAdapter extends FragmentPagerAdapter {
        public LoggerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The cache is a static map keyed by position. A cached fragment is reused only by the
            // activity it belongs to, so another or a later instance builds its own.
            Fragment fragment = FragmentCache.fragments.get(position);
            if (fragment == null || fragment.getActivity() != LoggerActivity.this) {
                Fragment realFragment;
                Bundle args = new Bundle();

                // Position 0 (Open tab) gets the VPN log page and position 1 (IKE tab) the plain
                // log page; both receive an empty argument bundle.
                switch (position) {
                    case 0:
                        realFragment = new VpnLogFragment();
                        break;
                    case 1:
                        realFragment = new LogFragment();
                        break;
                    default:
                        // Positions beyond the two titles are rejected, which matches the count
                        // returned by getCount.
                        throw new IllegalArgumentException("argument position = " + position + " is invalid");
                }
                realFragment.setArguments(args);
                fragment = realFragment;
                FragmentCache.fragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, one per title in the array.
            return indicatorTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return indicatorTitleArray[position];
        }
    }
}
