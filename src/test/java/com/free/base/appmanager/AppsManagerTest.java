package com.free.base.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConfig;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void theChosenAppsAreStoredWhereTheConfigReadsThem() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);

        AppsManagerActivity manager = Robolectric.buildActivity(AppsManagerActivity.class).setup().get();
        assertTrue(AppConfig.isAllowedAllApps());
        assertEquals(View.GONE, manager.appList.getVisibility());
        manager.switchAllApps.performClick();
        assertFalse(AppConfig.isAllowedAllApps());
        assertEquals(View.VISIBLE, manager.appList.getVisibility());
        manager.appList.findViewWithTag("com.example.browser").performClick();
        assertEquals("com.example.browser", AppConfig.getAllowAppList());

        AppsManagerActivity again = Robolectric.buildActivity(AppsManagerActivity.class).setup().get();
        assertTrue(((CompoundButton) again.appList.findViewWithTag("com.example.browser")).isChecked());
        assertFalse(again.switchAllApps.isChecked());
    }
}
