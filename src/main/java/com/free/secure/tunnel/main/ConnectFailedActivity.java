/*
 * Screen shown after a connection fails. It offers three remedies as HTML-formatted links: open
 * the system Wi-Fi settings, pick another server, or read the FAQ. startActivity adds
 * FLAG_ACTIVITY_NEW_TASK when launched from a context that is not an Activity.
 * startActivityForResult uses a fixed request code so the caller can match the result. Each
 * handled click closes this screen after doing its action.
 */
package com.free.secure.tunnel.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.free.base.BaseActivity;
import com.free.base.faq.FaqActivity;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.config.ServerListTabActivity;

import sdk.core.common.ui.track.ScreenTracker;

public class ConnectFailedActivity extends BaseActivity implements View.OnClickListener {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConnectFailedActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final int REQUEST_CODE_START_CONNECT_FAILED = 30000;

    public static void startActivityForResult(Activity context) {
        context.startActivityForResult(new Intent(context, ConnectFailedActivity.class), REQUEST_CODE_START_CONNECT_FAILED);
    }

    public ConnectFailedActivity() {
        super(R.layout.activity_connect_failed);
    }

    @Override
    public void initViews() {
        ScreenTracker.trackScreen();
        TextView wifiSettings = findViewById(R.id.wifi_settings);
        TextView otherServer = findViewById(R.id.other_server);
        TextView getHelp = findViewById(R.id.get_help);

        // The three help views are null-checked, so a layout without them still loads; back and
        // settings are used without a check.
        if (wifiSettings != null) {
            wifiSettings.setText(Html.fromHtml(getString(R.string.connect_failed_section1)));
            wifiSettings.setOnClickListener(this);
        }

        if (otherServer != null) {
            otherServer.setText(Html.fromHtml(getString(R.string.connect_failed_section2)));
            otherServer.setOnClickListener(this);
        }

        if (getHelp != null) {
            getHelp.setText(Html.fromHtml(getString(R.string.connect_failed_section3)));
            getHelp.setOnClickListener(this);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening Wi-Fi settings falls through into the back case, so it also reaches the
            // finish call below.
            case R.id.wifi_settings:
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            case R.id.back:
                break;
            // The settings button and the other-server link open the same server list.
            case R.id.settings:
            case R.id.other_server:
                ServerListTabActivity.startActivity(this);
                break;
            case R.id.get_help:
                FaqActivity.startActivity(this);
                break;
            // Unhandled ids return early and leave the screen open.
            default:
                return;
        }

        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
