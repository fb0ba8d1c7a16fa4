/*
 * Base screen for the app's activities: a subclass passes its layout id to the constructor, and
 * onCreate applies the optional status-bar settings, inflates that layout and then calls
 * initViews. Lifecycle callbacks keep public flags (resumed, visible, destroyed) and a stop
 * timestamp that onStart turns into stopDuration. One loading dialog at a time is tracked in
 * progressDialog; showing a new one dismisses the old, and onStop dismisses it too. A
 * force-upgrade dialog opens the store page on confirm and is dismissed in onDestroy.
 */
package com.free.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.base.dialog.ForceUpgradeDialog;

import app.core.dialog.LoadingDialog;
import app.core.stats.AdStatsReporter;
import app.core.utils.common.AppInfo;
import app.core.util.time.TimeFormatter;
import app.core.common.utils.ToastUtils;
import app.ui.CommonUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null unless a loading dialog was shown and has not yet been dismissed through
     * dismissProgressDialog.
     */
    public LoadingDialog progressDialog;

    public boolean debug;

    /**
     * Read only in onCreate, so this flag and showTransparentStatusBar must be set before this
     * class's onCreate runs.
     */
    public boolean showPaddingTop;
    public boolean showTransparentStatusBar = false;


    public boolean isResumed;

    public int layoutResId;
    public boolean isVisible;
    public boolean isDestroyed;

    /**
     * -1 means no stop has been recorded since the last onStart; otherwise it holds the wall-clock
     * milliseconds taken in onStop.
     */
    public long stopTimestamp = -1;
    public long stopDuration;
    public ForceUpgradeDialog forceUpgradeDialog;
    public Intent actionViewIntent = new Intent(Intent.ACTION_VIEW);

    public abstract void initViews();


    public BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }


    public void dismissProgressDialog() {
        // The field is cleared only when the dialog is still showing; a dialog that closed some
        // other way stays referenced until the next showProgressDialog replaces it.
        if (isProgressDialogShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public boolean isProgressDialogShowing() {
        return this.progressDialog != null && this.progressDialog.isShowing();
    }

    public boolean isShowPaddingTop() {
        return this.showPaddingTop;
    }

    public boolean isShowTransparentStatusBar() {
        return this.showTransparentStatusBar;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        if (showTransparentStatusBar) {
            // Alpha 0 makes the added status-bar view fully transparent.
            CommonUtils.createStatusBarView(this, Color.argb(0, 0, 0, 0));
        }
        if (showPaddingTop) {
            // Keep content below the status bar
            View decorView = getWindow().getDecorView();
            decorView.setPadding(0, CommonUtils.getStatusBarHeight(), 0, 0);
        }

        actionViewIntent.setPackage(AppInfo.getPackageName());

        // Views exist only after setContentView, so initViews must run after it to look them up.
        setContentView(layoutResId);
        initViews();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (null != this.forceUpgradeDialog && this.forceUpgradeDialog.isShowing()) {
            this.forceUpgradeDialog.dismiss();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // One event per resume, named from the runtime subclass, so a subclass called MainActivity
        // logs Show_MainActivity.
        AdStatsReporter.logEvent("Show_" + this.getClass().getSimpleName());
        isResumed = true;

    }

    public void openPrivacyPage() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = "https://www.sample-app.example/policy/privacy.html";
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the page, such as no app able to open the link, is caught and
            // shown as a long toast instead of ending the activity.
            e.printStackTrace();
            ToastUtils.show(R.string.operation_failed, Toast.LENGTH_LONG);
        }

    }

    public void showError(int strId) {
        ToastUtils.show(strId, Toast.LENGTH_SHORT);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Measure how long the activity was stopped
        if (this.stopTimestamp != -1) {
            // Derived from the time stored in onStop; on the first start stopTimestamp is -1, so
            // stopDuration keeps its earlier value, 0 at first.
            stopDuration = TimeFormatter.elapsedSince(this.stopTimestamp, 1000);
        }

        // Reset so that a later onStart without a new onStop does not count the same stop again.
        this.stopTimestamp = -1;
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopTimestamp = System.currentTimeMillis();
        // The loading dialog does not outlive the activity going out of view.
        dismissProgressDialog();
        isVisible = false;
    }

    public void setShowPaddingTop(boolean showPaddingTop) {
        this.showPaddingTop = showPaddingTop;
    }

    public void setShowTransparentStatusBar(boolean showTransparentStatusBar) {
        this.showTransparentStatusBar = showTransparentStatusBar;
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    public void showProgressDialog(@StringRes int resId) {
        showProgressDialog(getString(resId));
    }

    public void showProgressDialog(String message) {
        // One progress dialog at a time, so dismissProgressDialog always reaches the one showing.
        dismissProgressDialog();
        progressDialog = new LoadingDialog(this, R.style.DarkDialog);
        progressDialog.setMessage(message);
        // Back presses and outside touches cannot close it, so it stays until
        // dismissProgressDialog runs, at the latest in onStop.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    public void showUpgradeDialog() {
        // Returns early so a second upgrade dialog is not stacked over one already showing.
        if (null != forceUpgradeDialog && forceUpgradeDialog.isShowing()) return;
        forceUpgradeDialog = ForceUpgradeDialog.showDialog(this);
        forceUpgradeDialog.setDialogButtonListener(new CommonBaseSafeDialog.DialogActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Open the store page, falling back to the web store
                String packageName = AppInfo.getPackageName();
                Context context = BaseActivity.this;
                try {
                    // A market link opens only in an installed store app; with none, startActivity
                    // throws ActivityNotFoundException and the https store page is tried instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }
}
