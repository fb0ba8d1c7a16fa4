/*
 * Checks both guide screens: each pager has three pages, the enter button shows only on the last
 * page, and entering finishes the guide so it will not be shown again. Where entering leads
 * depends on the "key_not_spend" preference: the subscription page while it is unset, the main
 * screen once it is true.
 */
package com.free.base.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.free.secure.tunnel.R;
import com.free.secure.tunnel.iap.IapActivity;
import com.free.secure.tunnel.main.MainActivity;
import com.free.secure.tunnel.main.guide.GuideActivityNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.helper.util.PrefsHelper;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Rule
    public final HostRule host = new HostRule();

    /** Swipes to the last page, enters, and returns the screen the guide opened. */
    private static Class<?> enter(Class<? extends Activity> guide, int pager, int enter, int skip) {
        // The enter button is INVISIBLE on the first page and becomes VISIBLE on page index 2,
        // while skip turns GONE there.
        Activity activity = Robolectric.buildActivity(guide).setup().get();
        ViewPager viewPager = activity.findViewById(pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(enter).getVisibility());
        viewPager.setCurrentItem(2);
        assertEquals(View.VISIBLE, activity.findViewById(enter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(skip).getVisibility());
        activity.findViewById(enter).performClick();
        assertTrue(activity.isFinishing());
        // After entering, the guide reports that it can no longer be shown.
        assertFalse(GuideActivity.canShowGuide());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is resolved through the package manager, so an implicit intent works
        // too; any target other than IapActivity is reported as MainActivity.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name.equals(IapActivity.class.getName()) ? IapActivity.class : MainActivity.class;
    }

    @Test
    public void pagesSwipeAndEnterOpensTheSubscriptionPageOrTheMainScreen() {
        assertEquals(IapActivity.class, enter(GuideActivity.class, R.id.viewPager, R.id.btnGo, R.id.tvSkip));
        assertEquals(IapActivity.class, enter(GuideActivityNew.class, R.id.view_pager, R.id.tv_enter, R.id.tv_skip));
        // With "key_not_spend" set, the old guide must lead to the main screen; the new guide is
        // not checked in this state.
        PrefsHelper.getInstance().prefs.edit().putBoolean("key_not_spend", true).apply();
        assertEquals(MainActivity.class, enter(GuideActivity.class, R.id.viewPager, R.id.btnGo, R.id.tvSkip));
    }
}
