/*
 * Shows the settings screen: it reads stored preferences into the switches when the views are set
 * up, and writes each switch's new state back to the same SharedPreferences keys when that switch
 * is tapped. Two rows open other screens (about and privacy). A hidden tap counter can open a code
 * prompt, and a matching code starts a debug screen through an implicit intent limited to this
 * app's package.
 */
package com.free.base.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.free.base.BaseActivity;
import com.free.base.R;

import app.core.AppConfig;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Timestamps in milliseconds of the current group of up to three taps, written at index
     * clickCount % 3 and zeroed after every third tap.
     */
    public long[] clickTimes = new long[3];

    public SwitchCompat connectWhenStart, connectWithTest, switchNotification, switchVideoAdsMute;
    /**
     * Counts every tap passed to checkIfShowDebugInfo, so clickCount % 3 picks the slot and marks
     * the end of each group of three.
     */
    public int clickCount;

    /**
     * The layout id is passed up to BaseActivity rather than set here.
     */
    public SettingsActivity() {
        super(R.layout.activity_settings);
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The navigation icon closes the screen directly; onOptionsItemSelected also closes it for
        // the home item.
        toolbar.setNavigationOnClickListener(v -> finish());

        connectWhenStart = findViewById(R.id.connect_vpn_starts_btn);
        TextView tvConnectWhenStart = findViewById(R.id.tvConnectWhenStart);
        tvConnectWhenStart.setText(getString(R.string.settings_auto_connect_vpn_starts, AppInfo.getName()));
        connectWithTest = findViewById(R.id.connect_with_test_btn);
        switchNotification = findViewById(R.id.switchNotification);
        switchVideoAdsMute = findViewById(R.id.switchVideoAdsMute);

        connectWhenStart.setOnClickListener(this);
        switchNotification.setOnClickListener(this);
        switchVideoAdsMute.setOnClickListener(this);

        connectWithTest.setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);

        // Switches are only ever set to true here, so a stored false leaves the checked state the
        // layout gave them.
        boolean connectVpnWhenStarts = PrefsHelper.getInstance().prefs.getBoolean("key_connect_when_start", false);
        if (connectVpnWhenStarts) {
            connectWhenStart.setChecked(true);
        }
        connectWithTest.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_connect_with_test", false));

        // Unlike the two connect options, notifications count as on when the key has never been
        // written.
        boolean showNotification = PrefsHelper.getInstance().prefs.getBoolean("key_show_notification", true);
        if (showNotification) {
            switchNotification.setChecked(true);
        }

        // The mute state is read through AppConfig, while onClick writes the key_video_ads_mute
        // preference itself.
        boolean videoAdMute = AppConfig.isVideoAdsMute();
        switchVideoAdsMute.setChecked(videoAdMute);
    }

    /**
     * A SwitchCompat has already toggled when its click listener runs, so isChecked() gives the
     * new state; apply() saves the preference in the background.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.connect_vpn_starts_btn) {
            PrefsHelper.getInstance().prefs.edit().putBoolean("key_connect_when_start", connectWhenStart.isChecked()).apply();
        } else if (id == R.id.connect_with_test_btn) {
            PrefsHelper.getInstance().prefs.edit().putBoolean("key_connect_with_test", connectWithTest.isChecked()).apply();
        } else if (id == R.id.switchNotification) {
            PrefsHelper.getInstance().prefs.edit().putBoolean("key_show_notification", switchNotification.isChecked()).apply();
        } else if (id == R.id.tv_about_us) {
            AboutUsActivity.startActivity(SettingsActivity.this);
        } else if (id == R.id.btnPrivacyPolicy) {
            openPrivacyPage();
        } else if (id == R.id.switchVideoAdsMute) {
            boolean videoAdMute = switchVideoAdsMute.isChecked();
            PrefsHelper.getInstance().prefs.edit().putBoolean("key_video_ads_mute", videoAdMute).apply();
        }
    }

    /**
     * Not cancelable, so back or an outside tap does not close it; only OK or Cancel does.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        builder.setView(editText);
        builder.setTitle("Test code");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {
            String pass = editText.getText().toString();
            // Only an exact, case-sensitive match opens the debug screen; any other input just
            // closes the dialog.
            if (TextUtils.equals(pass, "961234")) {
                showDebugInfo();
            }
        });
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }

    /**
     * setPackage keeps the intent inside this app; if no activity here handles the action,
     * startActivity throws ActivityNotFoundException.
     */
    private void showDebugInfo() {
        Intent intent = new Intent();
        intent.setAction("com.free.allconnect.DEBUG_INFO");
        intent.setPackage(AppInfo.getPackageName());
        startActivity(intent);
    }

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    // Three quick taps open the test code prompt.
    public void checkIfShowDebugInfo(View view) {
        // Example: taps at 10000, 11000 and 12500 ms fill slots 0, 1 and 2, and on the third tap
        // clickCount becomes 3.
        clickTimes[(clickCount % 3)] = System.currentTimeMillis();
        clickCount++;
        long diff = 0;
        // The gap is only measured once slot 2 holds a time later than slot 0; otherwise diff
        // stays 0.
        if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
            diff = TimeFormatter.getDiff(clickTimes[2], clickTimes[0], 1000);
        }
        if (clickCount % 3 == 0) {
            // Slot 2 being non-zero shows a full group of three was recorded, and the gap from
            // TimeFormatter.getDiff with divisor 1000 must be at most 3.
            if (clickTimes[2] != 0 && diff <= 3) {
                showConfirmDialog();
            }
            // Clearing every slot makes each group of three taps be judged on its own, whether or
            // not the prompt opened.
            clickTimes[0] = 0;
            clickTimes[1] = 0;
            clickTimes[2] = 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
