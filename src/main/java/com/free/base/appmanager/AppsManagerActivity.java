/*
 * Builds one switch for each installed app except this one, taken from PackageManager, under an
 * all-apps switch that hides the list while it is on. Every toggle writes straight to
 * PrefsHelper's preferences: the all-apps switch to a boolean key, and each app switch to a
 * comma-joined list of packages. Each change also sets RESULT_OK, so the caller can tell that the
 * settings changed.
 */
package com.free.base.appmanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.free.base.BaseActivity;
import com.free.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppConfig;
import app.core.helper.util.PrefsHelper;

/**
 * Chooses which installed apps go through the VPN: all of them, or those switched on in the list.
 * The choice is stored where AppConfig.isAllowedAllApps and getAllowAppList read it (a
 * comma-separated package list).
 */
public class AppsManagerActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public SwitchCompat switchAllApps;
    public LinearLayout appList;
    /**
     * Copy of the stored list kept in memory; every app toggle rewrites the whole stored string
     * from it.
     */
    public final List<String> allowedApps = new ArrayList<>();

    public AppsManagerActivity() {
        super(R.layout.activity_apps_manager);
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        switchAllApps = findViewById(R.id.switchAllApps);
        appList = findViewById(R.id.appList);
        // An empty or absent list is skipped, because splitting "" would give one empty entry.
        if (!TextUtils.isEmpty(AppConfig.getAllowAppList())) {
            allowedApps.addAll(Arrays.asList(AppConfig.getAllowAppList().split(",")));
        }
        switchAllApps.setChecked(AppConfig.isAllowedAllApps());
        // The listener is attached after setChecked, so showing the stored value does not write it
        // back.
        switchAllApps.setOnCheckedChangeListener(this);
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // The app itself is left out of the list.
            if (TextUtils.equals(info.packageName, getPackageName())) {
                continue;
            }
            SwitchCompat row = new SwitchCompat(this);
            row.setText(info.loadLabel(pm));
            // onCheckedChanged reads this tag to tell which app a switch belongs to.
            row.setTag(info.packageName);
            // As with the all-apps switch, setChecked runs before the listener is attached, so
            // building the rows writes nothing.
            row.setChecked(allowedApps.contains(info.packageName));
            row.setOnCheckedChangeListener(this);
            appList.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The list starts hidden while all apps are allowed, matching what the toggle does later.
        appList.setVisibility(switchAllApps.isChecked() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == switchAllApps) {
            PrefsHelper.getInstance().prefs.edit().putBoolean("key_if_allowed_all_apps_1", checked).apply();
            appList.setVisibility(checked ? View.GONE : View.VISIBLE);
        } else {
            String packageName = (String) button.getTag();
            // Removing first keeps each package in the list once: checking adds it back at the
            // end, and unchecking leaves it out. For example, [a,b] with a unchecked gives [b],
            // and then checking c stores "b,c".
            allowedApps.remove(packageName);
            if (checked) {
                allowedApps.add(packageName);
            }
            PrefsHelper.getInstance().prefs.edit().putString("key_allow_app_list_1", TextUtils.join(",", allowedApps)).apply();
        }
        // Set after every change, so the caller gets RESULT_OK once anything was toggled; if
        // nothing is toggled, the activity's default result stays.
        setResult(RESULT_OK, new Intent());
    }
}
