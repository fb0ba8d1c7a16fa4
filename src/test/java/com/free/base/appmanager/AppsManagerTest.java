/*
 * Checks that the app choice made in AppsManagerActivity is stored in AppConfig and reaches an
 * OpenVPN profile. The test installs one package, opens the activity, turns off the all-apps
 * switch so the list shows, and taps that package's row. It then opens a second instance to see
 * the choice restored. Last, it builds a profile from a bundle holding only a host and one UDP
 * port and checks that the profile allows just the chosen package.
 */
package com.free.base.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.core.AppConfig;
import app.core.vpn.VpnProfileFactory;
import de.blinkt.openvpn.VpnProfile;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void theChosenAppsAreStoredWhereTheConfigReadsThem() {
        // The installed package gives the list a row whose tag is the package name.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);

        AppsManagerActivity manager = Robolectric.buildActivity(AppsManagerActivity.class).setup().get();
        // By default all apps are allowed and the list is hidden.
        assertTrue(AppConfig.isAllowedAllApps());
        assertEquals(View.GONE, manager.appList.getVisibility());
        manager.switchAllApps.performClick();
        assertFalse(AppConfig.isAllowedAllApps());
        assertEquals(View.VISIBLE, manager.appList.getVisibility());
        manager.appList.findViewWithTag("com.example.browser").performClick();
        // With a single app chosen, the stored list is that package name alone.
        assertEquals("com.example.browser", AppConfig.getAllowAppList());

        // A fresh instance must rebuild both the switch and the row state from what was stored.
        AppsManagerActivity again = Robolectric.buildActivity(AppsManagerActivity.class).setup().get();
        assertTrue(((CompoundButton) again.appList.findViewWithTag("com.example.browser")).isChecked());
        assertFalse(again.switchAllApps.isChecked());

        Bundle server = new Bundle();
        server.putString("bundle_host", "127.0.0.2");
        server.putIntegerArrayList("bundle_udp_ports", new ArrayList<>(Collections.singletonList(1194)));
        VpnProfile profile = VpnProfileFactory.getInstance().createProfile(server, 1);
        // The chosen apps are an allow list, not a list of apps kept off the VPN.
        assertFalse(profile.mAllowedAppsVpnAreDisallowed);
        assertEquals(Collections.singleton("com.example.browser"), profile.mAllowedAppsVpn);
    }
}
