/*
 * Wraps an inflated connect-button layout and switches it between visual states on request. Each
 * public set method repaints the same child views: the inner button background, the main icon, the
 * outer wrapper background and which of two circular progress bars is visible. setConnecting runs
 * the forward bar, setDisconnecting runs the reverse bar, and the other states hide both bars. The
 * caller picks the state; the view keeps nothing besides its child references.
 */
package com.free.secure.tunnel.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.secure.tunnel.R;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import com.free.secure.tunnel.view.circular.CircularProgressBarReverse;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

public class ConnectButton extends FrameLayout {

    /**
     * Child views are looked up once in setupViews. Every constructor calls setupViews, so these
     * are set before any state method can run.
     */
    public View btnConnectWrapper;
    public CircularProgressBar progressBar;
    public CircularProgressBarReverse progressBarReverse;
    public FrameLayout connectBtn;
    public TextView tvConnect;
    public ImageView ivConnect;

    public ConnectButton(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public ConnectButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ConnectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Inflates with this as the parent, so the children are attached directly to this FrameLayout
     * and findViewById on this finds them.
     */
    private void setupViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_connect_button, this);
        btnConnectWrapper = findViewById(R.id.btnConnectWrapper);
        connectBtn = findViewById(R.id.connect_btn);
        tvConnect = findViewById(R.id.tv_connect);
        ivConnect = findViewById(R.id.iv_connect);
        progressBar = findViewById(R.id.progress_bar);
        progressBarReverse = findViewById(R.id.progressBarReverse);

        // setLayoutDirection exists only from API 17. On older devices the reverse bar keeps the
        // default direction; on newer ones it is forced to right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            progressBarReverse.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private void startProgressBar() {
        // The cast needs the layout to give this bar a CircularProgressDrawable as its
        // indeterminate drawable. Any other drawable throws ClassCastException here and in the
        // three helpers below.
        CircularProgressDrawable drawable = (CircularProgressDrawable) progressBar.getIndeterminateDrawable();
        drawable.start();
    }

    private void startProgressBarReverse() {
        CircularProgressDrawable drawable = (CircularProgressDrawable) progressBarReverse.getIndeterminateDrawable();
        drawable.start();
    }

    private void stopProgressBar() {
        CircularProgressDrawable drawable = (CircularProgressDrawable) progressBar.getIndeterminateDrawable();
        // Winds the animation down through the library's progressive stop rather than halting it
        // at once.
        drawable.progressiveStop();
    }

    private void stopProgressBarReverse() {
        CircularProgressDrawable drawable = (CircularProgressDrawable) progressBarReverse.getIndeterminateDrawable();
        drawable.progressiveStop();
    }

    /**
     * Connected look: green button and wrapper, the connected icon, and both bars hidden with
     * their animations stopped.
     */
    public void setConnected() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_green);
        progressBar.setVisibility(View.GONE);
        progressBarReverse.setVisibility(View.GONE);
        stopProgressBar();
        stopProgressBarReverse();
        ivConnect.setImageResource(R.drawable.ic_conected_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar_green);
    }

    /**
     * Only the forward bar is shown and started. The reverse one is hidden and stopped, so only
     * one spinner animates while connecting.
     */
    public void setConnecting() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_loading);
        progressBar.setVisibility(View.VISIBLE);
        progressBarReverse.setVisibility(View.GONE);
        startProgressBar();
        stopProgressBarReverse();
        ivConnect.setImageResource(R.drawable.ic_power_off_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar);
    }

    public void setDefault() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_red);
        progressBar.setVisibility(View.GONE);
        progressBarReverse.setVisibility(View.GONE);
        stopProgressBar();
        stopProgressBarReverse();
        ivConnect.setImageResource(R.drawable.ic_power_off_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar);
    }

    /**
     * Gives the same appearance as setDefault, step for step.
     */
    public void setDisable() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_red);
        progressBar.setVisibility(View.GONE);
        progressBarReverse.setVisibility(View.GONE);
        stopProgressBar();
        stopProgressBarReverse();
        ivConnect.setImageResource(R.drawable.ic_power_off_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar);
    }

    /**
     * Mirror of setConnecting: the reverse bar runs while the forward bar is stopped, and the icon
     * stays on the connected image.
     */
    public void setDisconnecting() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_loading);
        progressBar.setVisibility(View.GONE);
        progressBarReverse.setVisibility(View.VISIBLE);
        stopProgressBar();
        startProgressBarReverse();
        ivConnect.setImageResource(R.drawable.ic_conected_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar);
    }

    /**
     * Hides both bars without calling the stop helpers, so the drawables are left as they were.
     * The gray button, icon and wrapper mark this state.
     */
    public void setError() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_disabled);
        progressBar.setVisibility(View.GONE);
        progressBarReverse.setVisibility(View.GONE);
        ivConnect.setImageResource(R.drawable.ic_power_off_gray_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar_gray);
    }

    /**
     * setLoading, setSelecting and setTesting produce the same look. They make the forward bar
     * visible but do not call startProgressBar themselves.
     */
    public void setLoading() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_loading);
        progressBar.setVisibility(View.VISIBLE);
        progressBarReverse.setVisibility(View.GONE);
        ivConnect.setImageResource(R.drawable.ic_power_off_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar);
    }

    public void setSelecting() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_loading);
        progressBar.setVisibility(View.VISIBLE);
        progressBarReverse.setVisibility(View.GONE);
        ivConnect.setImageResource(R.drawable.ic_power_off_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar);
    }

    public void setTesting() {
        connectBtn.setBackgroundResource(R.drawable.bg_connect_button_loading);
        progressBar.setVisibility(View.VISIBLE);
        progressBarReverse.setVisibility(View.GONE);
        ivConnect.setImageResource(R.drawable.ic_power_off_home_new);
        btnConnectWrapper.setBackgroundResource(R.drawable.bg_radar);
    }
}
