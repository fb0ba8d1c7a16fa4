/*
 * Displays the flag and country name of the server currently chosen in ServerManager, using the
 * VIP server instead when usingVipServer is set. It draws once on creation and again whenever
 * either of two current-server preferences changes. The preference listener is registered only
 * while the view is attached.
 */
package com.free.secure.tunnel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.allconnect.bean.ServerBean;
import com.free.secure.tunnel.R;

import app.server.ServerManager;
import app.util.log.Logger;

public class HomeSelectCountryView extends FrameLayout {

    public ImageView ivIcon;
    public TextView tvTitle;

    public HomeSelectCountryView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public HomeSelectCountryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public HomeSelectCountryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_select_country2, this);
        ivIcon = findViewById(R.id.iv_icon);
        tvTitle = findViewById(R.id.tv_title);

        updateViews();
    }


    /**
     * If the chosen server is null, the method returns early and the flag and title keep what they
     * showed before, such as the layout's defaults on the first draw.
     */
    public void updateViews() {
        ServerBean currentServer = ServerManager.getInstance().getCurrentServer();
        // The VIP server replaces the regular one outright, even when getCurrentVipServer returns
        // null; in that case nothing is drawn.
        boolean usingWebServer = ServerManager.getInstance().usingVipServer;
        if (usingWebServer) {
            currentServer = ServerManager.getInstance().getCurrentVipServer();
        }
        Logger.log("update home select country view usingVipServer = " + usingWebServer );
        if (currentServer == null || ivIcon == null || tvTitle == null) {
            return;
        }

        currentServer.inflateCountryFlag(ivIcon);
        tvTitle.setText(currentServer.getCountryName());
    }

    /**
     * Listens for either the regular or the VIP current-server key, matching the two sources
     * updateViews reads from. Other keys are ignored.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = (prefs, key) -> {
        if (!TextUtils.equals(key, "pref_encode_current_server_key_6") && !TextUtils.equals(key, "pref_encode_vip_current_server_key_6")) {
            return;
        }

        updateViews();
    };

    public SharedPreferences sharedPreferences;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the same preference file and attach/detach pairing as the mode view. The null check
        // on detach covers a view that was never attached.
        sharedPreferences = getContext().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }
}
