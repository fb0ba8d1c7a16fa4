/*
 * Runs a paged onboarding guide that keeps being offered until the user leaves it with enter or
 * skip. init attaches a GuidePagerAdapter and circle indicator to the pager and swaps the enter
 * and skip buttons on each page change, showing enter only on the last page, whose index depends
 * on layout direction; RTL starts the pager at index 2. Both buttons call enterApp, which launches
 * an activity by action name within this app, then stores false under the first-open key so
 * canShowGuide stops returning true.
 */
package com.free.secure.tunnel.main.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;
import com.free.base.view.RTLViewPager;
import com.free.secure.tunnel.R;

import app.core.intent.AppIntents;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.core.guide.GuidePagerAdapter;
import app.base.util.log.LogBuilder;

public class GuideActivityNew extends AppCompatActivity implements View.OnClickListener {
    public RTLViewPager viewPager;
    public GuidePagerAdapter guidePagerAdapter;
    public CircleIndicator circleIndicator;
    public View tvEnter;
    public View tvSkip;


    /**
     * Defaults to true when the key was never written, so the guide is offered until
     * setCanShowGuide(false) writes the same key.
     */
    public static boolean canShowGuide() {
        return PrefsHelper.getInstance().prefs.getBoolean("key_guide_first_open", true);
    }

    /**
     * Hands the flag to LogBuilder.put with the same preferences object and key that canShowGuide
     * reads; enterApp passes false.
     */
    public static void setCanShowGuide(boolean show) {
        LogBuilder.put(PrefsHelper.getInstance().prefs, "key_guide_first_open", show);
    }

    private void enterApp() {
        Intent intent = new Intent();
        // The action comes from AppIntents and the package is pinned to this app, and the extra
        // tells the receiving screen it was opened from the guide; the flag is cleared before
        // finish so the guide is not offered again.
        intent.setAction(AppIntents.getActionName(".IabAction"));
        intent.putExtra("key_from", "billing_iap_page_enter_from_guide");
        intent.setPackage(AppInfo.getPackageName());
        startActivity(intent);
        setCanShowGuide(false);
        finish();
    }

    private void init() {
        viewPager = findViewById(R.id.view_pager);
        circleIndicator = findViewById(R.id.indicator);
        tvEnter = findViewById(R.id.tv_enter);
        tvEnter.setOnClickListener(this);
        tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(this);
        guidePagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(guidePagerAdapter);
        circleIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The enter button shows on the last guide page, which is index 0 in RTL layouts
                if (isRTL()) {
                    if (position == 0) {
                        tvEnter.setVisibility(View.VISIBLE);
                        tvSkip.setVisibility(View.GONE);
                    } else {
                        tvEnter.setVisibility(View.INVISIBLE);
                        tvSkip.setVisibility(View.VISIBLE);
                    }
                } else {
                    // In LTR the adapter is refreshed on every selection, and index 2 is treated
                    // as the last page.
                    guidePagerAdapter.refreshPages();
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
        if (isRTL()) {
            // RTL layouts start from the highest page index
            final ViewPager vp = viewPager;
            guidePagerAdapter.refreshPages();
            vp.setCurrentItem(2);
        }
    }

    private boolean isRTL() {
        // getLayoutDirection exists only from API 17, so older devices are always treated as LTR.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_new);

        // Without an intent the activity closes before any views are wired.
        if (getIntent() == null) {
            finish();
            return;
        }
        init();
    }

    public static void startGuideActivityNew(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivityNew.class));
    }

    @Override
    public void onClick(View v) {
        // Enter and skip both leave the guide the same way.
        switch (v.getId()) {
            case R.id.tv_enter:
            case R.id.tv_skip:
                enterApp();
                break;
            default:
                break;
        }
    }
}
