/*
 * Shows a debug screen that gathers stored ad-loading state, locale and country values, network
 * details and cached IP lookups into one text view, and lets the user change switches and text
 * overrides stored in shared preferences. initViews sets up the toolbar and the force-update
 * button, registers with EventBus, then calls setupDebugInfo, which builds the text and binds each
 * control to a preference key read and written through PrefsHelper. Pressing the button shows the
 * progress bar and starts a forced refresh through AdIntentService. When a
 * ForceLoadAdConfigFinished event arrives, onEvent hides the bar and runs setupDebugInfo again on
 * the same views, so text watchers are kept in each field's tag by tagged and removed on the next
 * pass. onDestroy undoes the EventBus registration made in initViews.
 */
package com.free.allconnect.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.free.ads.event.ForceLoadAdConfigFinished;
import com.free.ads.service.AdIntentService;
import com.free.allconnect.R;
import com.free.base.BaseActivity;

import app.core.AppConfig;
import app.core.utils.common.AppInfo;
import app.core.helper.util.PrefsHelper;
import app.core.util.time.TimeFormatter;
import app.core.common.utils.ToastUtils;
import app.core.intent.AppIntents;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener, but onClick acts only on the force-update button.
 */
public class DebugInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so initViews can attach this activity as its click listener.
     */
    public View btnForceUpdateAdsConfig;
    /**
     * Kept as a field because the fix-IP switch listener shows an error on it and moves focus to
     * it.
     */
    public EditText etFixIP;

    public DebugInfoActivity() {
        // Passes the layout resource to BaseActivity instead of inflating it here.
        super(R.layout.activity_debug_info);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DebugInfoActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
        // The navigation arrow closes this screen rather than going to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnForceUpdateAdsConfig = findViewById(R.id.btnForceUpdateAdsConfig);
        btnForceUpdateAdsConfig.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
        // Registration must come before any refresh can finish, so that onEvent receives the
        // completion event; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setupDebugInfo();
    }

    private void setupDebugInfo() {
        StringBuilder builder = new StringBuilder();
        // A stored value of -1 means no install time was saved; it is still passed to the
        // formatter with a pattern that shows only the time of day.
        long firstInstallTime = PrefsHelper.getInstance().prefs.getLong("key_load_ads_install_time_6", -1);
        builder.append(new StringBuilder("firstInstallTime = ").append(TimeFormatter.format(firstInstallTime, new SimpleDateFormat("HH:mm:ss"))).toString());
        builder.append("\n");
        builder.append("installedDays" + " = " + PrefsHelper.getInstance().prefs.getLong("key_load_ads_install_days_6", 0));

        builder.append("\n");
        builder.append("\nLocale language = " + Locale.getDefault().getLanguage());
        builder.append("\nLocale country = " + Locale.getDefault().getCountry());
        builder.append("\nLocale firstLoadCountryCode = " + AppConfig.getUserCountry());
        builder.append("\nLocale userCurrentCountryCode = " + AppConfig.getCountry());
        builder.append("\nLocale userCountryTest = " + AppConfig.getUserCountryTest());

        builder.append("\nisDebug = " + AppInfo.isDebug());
        builder.append("\n" + "msg_interval = " + PrefsHelper.getInstance().prefs.getInt("pref_msg_interval", -1));

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The active network is wrapped in a one-element array so the same loop shape as below can
        // skip it when getActiveNetwork returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network[] networks = new Network[1];
            networks[0] = connectivityManager.getActiveNetwork();
            for (Network network : networks) {
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    builder.append("\n\nhasTransportVPN = " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) + "\n");
                }
            }
        }

        // Lists every known network, one line each, giving only whether that network has VPN
        // transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                builder.append(new StringBuilder("\nnetwork = ").append(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)).toString());
            }
        }

        // getActiveNetworkInfo returns null when no network is active; in that case the type,
        // subtype and extra-info lines are left out.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            builder.append(new StringBuilder("\n\nnetworkType = ").append(activeNetworkInfo.getType()).append(" networkTypeName = ").append(activeNetworkInfo.getTypeName()).toString());
            builder.append("\nsubNetworkType = " + activeNetworkInfo.getSubtype() + " subNetworkTypeName = " + activeNetworkInfo.getSubtypeName());
            builder.append("\nextraInfo = " + activeNetworkInfo.getExtraInfo());
        }

        // Each cached IP lookup is shown only when its stored JSON is non-empty, passed through
        // AppIntents.describe first.
        String lastIpInfoJson = AppConfig.getLastIpInfo();
        if (!TextUtils.isEmpty(lastIpInfoJson)) {
            builder.append(new StringBuilder("\n\nIpInfo = ").append(AppIntents.describe(lastIpInfoJson)).toString());
        }

        String lastIpApiJson = AppConfig.getLastIpApi();
        if (!TextUtils.isEmpty(lastIpApiJson)) {
            builder.append(new StringBuilder("\n\nIpApi = ").append(AppIntents.describe(lastIpApiJson)).toString());
        }

        builder.append(new StringBuilder("\n\nnot_spend = ").append(AppConfig.isNotSpend())
                .append(" loadFromFirebase = ").append(PrefsHelper.getInstance().prefs.getBoolean("key_not_spend_load_success", false)).toString());
        builder.append("\nisLoadFromNetwork = " + PrefsHelper.getInstance().prefs.getBoolean("key_load_ads_from_network_6", false));
        builder.append("\n");

        builder.append("adParamKey = " + PrefsHelper.getInstance().prefs.getString("key_ad_param_name_6", ""));

        // A value of -1 means no cached config time is stored; the three lines below then print -1
        // rather than converting.
        long cachedTime = PrefsHelper.getInstance().prefs.getLong("key_ads_config_encode_cache_time_6", -1);
        // The second argument is the length of an hour, a minute and a second in milliseconds, one
        // per line.
        builder.append(new StringBuilder("\ncachedHours = ").append(cachedTime == -1 ? -1L : TimeFormatter.convert(cachedTime, 3600000)).toString());
        builder.append("\ncachedMins = " + (cachedTime == -1 ? -1L : TimeFormatter.convert(cachedTime, 60000)));
        builder.append("\ncachedSecs = " + (cachedTime == -1 ? -1L : TimeFormatter.convert(cachedTime, 1000)));

        builder.append("\n");
        builder.append("\nloadFromSource = " + PrefsHelper.getInstance().prefs.getString("key_ad_load_from_source_6", ""));
        // Uses the same cached timestamp as the hour, minute and second lines, formatted as a
        // time.
        builder.append("\nloadSuccessTime  = " + TimeFormatter.format(cachedTime));

        TextView tvLogs = findViewById(R.id.tvLogs);
        tvLogs.setText(builder.toString());

        Switch unblockSwitch = findViewById(R.id.unblockSwitch);
        // Each switch is given its stored value before its listener is attached, so loading the
        // value writes nothing back; each new pass replaces the previous listener.
        unblockSwitch.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_unblock_ban", false));
        unblockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance().prefs.edit().putBoolean("key_unblock_ban", isChecked).apply();
            }
        });

        Switch proxyAllowSwitch = findViewById(R.id.proxyAllowSwitch);
        proxyAllowSwitch.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_proxy_allow", false));
        proxyAllowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance().prefs.edit().putBoolean("key_proxy_allow", isChecked).apply();
            }
        });

        Switch enableLogWinSwitch = findViewById(R.id.enableLogWinSwitch);
        enableLogWinSwitch.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_enable_show_log_window", false));
        enableLogWinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance().prefs.edit().putBoolean("key_enable_show_log_window", isChecked).apply();
            }
        });

        Switch enableAdsDebugSwitch = findViewById(R.id.enableAdsDebugSwitch);
        enableAdsDebugSwitch.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_show_debug_toast_6", false));
        enableAdsDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance().prefs.edit().putBoolean("key_show_debug_toast_6", isChecked).apply();
            }
        });

        Switch enableLoadTestAds = findViewById(R.id.enableLoadTestAds);
        enableLoadTestAds.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_load_test_ads", false));
        enableLoadTestAds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance().prefs.edit().putBoolean("key_load_test_ads", isChecked).apply();
            }
        });

        Switch enableForceLoadAdparam3WhenLanguageChange = findViewById(R.id.enableForceLoadAdparam3WhenLanguageChange);
        enableForceLoadAdparam3WhenLanguageChange.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_force_load_adparam3_when_language_change", false));
        enableForceLoadAdparam3WhenLanguageChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance().prefs.edit().putBoolean("key_force_load_adparam3_when_language_change", isChecked).apply();
            }
        });

        Switch enableShowAdsCacheStatusSwitch = findViewById(R.id.enableShowAdsCacheStatusSwitch);
        enableShowAdsCacheStatusSwitch.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_long_press_show_ads_status", false));
        enableShowAdsCacheStatusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefsHelper.getInstance().prefs.edit().putBoolean("key_long_press_show_ads_status", isChecked).apply();
        });

        findViewById(R.id.btnClearLastConnectMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key clears the stored last successful connect mode; the toast
                // confirms the removal.
                PrefsHelper.getInstance().prefs.edit().remove("pref_last_connect_success_mode_key_6").apply();
                ToastUtils.show("Clear success", Toast.LENGTH_SHORT);
            }
        });

        EditText etUserCountry = findViewById(R.id.etUserCountry);
        // The watcher of an earlier pass goes first, so setText below does not run it.
        etUserCountry.removeTextChangedListener((TextWatcher) etUserCountry.getTag());
        String userCountryTest = AppConfig.getUserCountryTest();
        // When no test country is stored, the field keeps whatever text it already has.
        if (!TextUtils.isEmpty(userCountryTest)) {
            etUserCountry.setText(userCountryTest);
        }
        etUserCountry.addTextChangedListener(tagged(etUserCountry, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the test country also clears the last connect mode, and then stores
                // the trimmed text, so an emptied field stores an empty string.
                PrefsHelper.getInstance().prefs.edit().remove("pref_last_connect_success_mode_key_6").apply();
                String userCountry = s.toString().trim();
                PrefsHelper.getInstance().prefs.edit().putString("key_user_country_test", userCountry).apply();
            }
        }));

        EditText etShowMsgInterval = findViewById(R.id.etShowMsgInterval);
        // On the first pass the tag holds no watcher yet; on later passes this removes the one
        // added by the previous pass before setText runs.
        etShowMsgInterval.removeTextChangedListener((TextWatcher) etShowMsgInterval.getTag());
        // A missing value shows as -1.
        etShowMsgInterval.setText(String.valueOf(PrefsHelper.getInstance().prefs.getInt("key_show_msg_interval_debug", -1)));
        etShowMsgInterval.addTextChangedListener(tagged(etShowMsgInterval, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String data = s.toString().trim();
                    // Empty text stores -1, as the default above does. For example, "15" stores
                    // 15, while "abc" or a number too large for an int makes parseInt throw, and
                    // the catch leaves the stored value unchanged.
                    int result = -1;
                    if (!TextUtils.isEmpty(data)) {
                        result = Integer.parseInt(data);
                    }
                    PrefsHelper.getInstance().prefs.edit().putInt("key_show_msg_interval_debug", result).apply();
                } catch (Exception e) {
                }
            }
        }));

        etFixIP = findViewById(R.id.etFixIP);
        // Same remove-then-set order as for the other fields, so filling in the stored address
        // does not rewrite it.
        etFixIP.removeTextChangedListener((TextWatcher) etFixIP.getTag());
        String fixIpDebug = PrefsHelper.getInstance().prefs.getString("key_fix_ip", "");
        if (!TextUtils.isEmpty(fixIpDebug)) {
            etFixIP.setText(fixIpDebug);
        }
        etFixIP.addTextChangedListener(tagged(etFixIP, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
                // Only values shaped like an IPv4 address are stored
                String regex = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
                boolean matches = data != null && data.length() > 0 && Pattern.matches(regex, data);
                if (matches) {
                    PrefsHelper.getInstance().prefs.edit().putString("key_fix_ip", data).apply();
                }
            }
        }));
        Switch enableFixIP = findViewById(R.id.enableFixIP);
        enableFixIP.setChecked(PrefsHelper.getInstance().prefs.getBoolean("key_enable_fix_ip", false));
        enableFixIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The check reads the stored address, not the field text, so only an address that
                // passed the IPv4 pattern counts.
                String fixIpStr = PrefsHelper.getInstance().getString("key_fix_ip", "");
                if (isChecked) {
                    // With no stored address, the enabled flag is not written and the user is sent
                    // to the IP field instead.
                    if (TextUtils.isEmpty(fixIpStr)) {
                        etFixIP.setError("Please input ip");
                        etFixIP.requestFocus();
                        return;
                    }
                    PrefsHelper.getInstance().prefs.edit().putBoolean("key_enable_fix_ip", true).apply();
                } else {
                    // Turning the switch off always clears the flag but keeps the stored address.
                    PrefsHelper.getInstance().prefs.edit().putBoolean("key_enable_fix_ip", false).apply();
                }
            }
        });
    }

    /**
     * Keeps the watcher on its field, so the next setupDebugInfo pass can remove it.
     */
    private static TextWatcher tagged(EditText field, TextWatcher watcher) {
        // The view tag is the only place the previous watcher is kept between passes.
        field.setTag(watcher);
        return watcher;
    }

    /**
     * Delivered on the main thread, so the progress bar and views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForceLoadAdConfigFinished event) {
        progressBar.setVisibility(View.INVISIBLE);
        // Rebuilding re-reads every preference, so the text shows the refreshed config values.
        setupDebugInfo();
        ToastUtils.show("Already Updated AdsConfig", Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnForceUpdateAdsConfig) {
            // The bar stays visible until onEvent receives ForceLoadAdConfigFinished and hides it.
            progressBar.setVisibility(View.VISIBLE);
            AdIntentService.startForceRefreshData(this);
        }
    }

    /**
     * Assigned in initViews and used by both onClick and onEvent.
     */
    public ProgressBar progressBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
