/*
 * Hands its layout to BaseActivity and fills the views in initViews with the icon, name and
 * version from AppInfo; the version is shown through the about_version string resource. The
 * toolbar serves as the action bar.
 */
package com.free.base.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.free.base.BaseActivity;
import com.free.base.R;

import app.core.utils.common.AppInfo;

/**
 * The About screen: the app's icon, name and version.
 */
public class AboutUsActivity extends BaseActivity {

    public AboutUsActivity() {
        super(R.layout.activity_about_us);
    }

    /**
     * Static entry point, so callers need not build the Intent; any Activity can be the context.
     */
    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon finishes this screen and returns to whatever was below it.
        toolbar.setNavigationOnClickListener(v -> finish());
        ((ImageView) findViewById(R.id.ivIcon)).setImageDrawable(AppInfo.getAppIcon());
        ((TextView) findViewById(R.id.tvTitle)).setText(AppInfo.getAppName());
        ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.about_version, AppInfo.get().version));
    }
}
