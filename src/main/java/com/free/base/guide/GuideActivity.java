/*
 * Runs a swipeable onboarding pager, then hands off to either the main screen or a purchase page.
 * init wires the pager, the indicator and the enter and skip buttons, and a page listener swaps
 * which button is visible based on the page index and the layout direction. Either button calls
 * enterApp, which picks the next screen from the package name and AppConfig.isNotSpend(), starts
 * it inside this app's package, clears the first-open flag and finishes. canShowGuide and
 * setCanShowGuide read and write that flag in shared preferences.
 */
package com.free.base.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.free.base.R;
import com.free.base.view.RTLViewPager;

import me.relex.circleindicator.CircleIndicator;

import app.core.AppConfig;
import app.core.guide.GuidePagerAdapter;
import app.core.intent.AppIntents;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    public CircleIndicator circleIndicator;
    public RTLViewPager viewPager;
    public GuidePagerAdapter guidePagerAdapter;
    public View tvEnter;
    public View tvSkip;


    public static boolean canShowGuide() {
        // Defaults to true when the key has never been written, so a fresh install shows the guide
        // until enterApp stores false.
        return PrefsHelper.getInstance().prefs.getBoolean("key_guide_first_open", true);
    }

    public static void setCanShowGuide(boolean canShowGuide) {
        PrefsHelper.getInstance().prefs.edit().putBoolean("key_guide_first_open", canShowGuide).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // With no launch intent the screen closes at once, and init never runs.
        if (getIntent() == null) {
            finish();
            return;
        }

        init();
    }

    private void enterApp() {

        Intent intent;

        // The main-screen branch is taken when this is true, whatever the package name is.
        final boolean isSubscriber = AppConfig.isNotSpend();

        // Subscribers and other apps go straight to the main screen; the listed apps show the purchase page first
        if (!TextUtils.equals(AppInfo.getPackageName(), "free.vpn.unblock.proxy.securevpn")
                && !TextUtils.equals(AppInfo.getPackageName(), "com.freevpn.unblock.proxy")
                && !TextUtils.equals(AppInfo.getPackageName(), "com.free.secure.tunnel") || isSubscriber) {
            intent = new Intent();
            // The action comes from AppIntents.getAction, and setPackage below limits resolution
            // to this app, so the matching activity must be declared in this package.
            intent.setAction(AppIntents.getAction(".MAIN"));
            // Extras differ per branch: the main screen gets show_launcher_ad_key, while the
            // purchase page gets key_from naming the guide as its source.
            intent.putExtra("show_launcher_ad_key", true);
        } else {
            intent = new Intent();
            intent.setAction(AppIntents.getAction(".IabAction"));
            intent.putExtra("key_from", "billing_iap_page_enter_from_guide");
        }

        intent.setPackage(AppInfo.getPackageName());
        startActivity(intent);

        // Stored only after the next screen has been started, so later checks of canShowGuide
        // return false.
        setCanShowGuide(false);
        finish();
    }

    private void init() {
        viewPager = findViewById(R.id.viewPager);
        circleIndicator = findViewById(R.id.indicator);
        tvEnter = findViewById(R.id.btnGo);
        tvEnter.setOnClickListener(this);
        tvSkip = findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);

        guidePagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(guidePagerAdapter);

        circleIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // In right-to-left layouts the pager opens at index 2 and is swiped toward 0, so
                // Enter appears at index 0 there and at index 2 otherwise; on every other page
                // Skip is shown instead.
                if (isRTL()) {
                    if (position == 0) {
                        tvEnter.setVisibility(View.VISIBLE);
                        tvSkip.setVisibility(View.GONE);
                    } else {
                        tvEnter.setVisibility(View.INVISIBLE);
                        tvSkip.setVisibility(View.VISIBLE);
                    }
                } else {
                    // In left-to-right layouts the adapter is refreshed on every page change; in
                    // right-to-left layouts it is refreshed only once, in init.
                    guidePagerAdapter.refresh();
                    if (position == 2) {
                        tvEnter.setVisibility(View.VISIBLE);
                        tvSkip.setVisibility(View.GONE);
                    } else {
                        tvEnter.setVisibility(View.INVISIBLE);
                        tvSkip.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Runs after the listener is added, so the jump to index 2 fires onPageSelected and sets
        // the buttons for the right-to-left start page: Enter hidden, Skip shown.
        if (isRTL()) {
            guidePagerAdapter.refresh();
            viewPager.setCurrentItem(2);
        }
    }

    private boolean isRTL() {
        // getLayoutDirection exists only from API 17, so older devices are always treated as
        // left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void startGuideActivity(Activity context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip and Enter both finish the guide the same way.
        if (id == R.id.btnGo || id == R.id.tvSkip) {
            enterApp();
        }
    }
}
