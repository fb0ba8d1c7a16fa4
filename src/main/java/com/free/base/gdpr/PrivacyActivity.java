/*
 * Shows a privacy consent screen with the app icon, consent text formatted with the app name, an
 * HTML link that opens the privacy page, and an accept button. Other screens open it through
 * either startActivity overload; the second puts an action on the intent, which initViews copies
 * into action. Accepting goes through onClick to onAccept, which starts GuideActivity and closes
 * this screen.
 */
package com.free.base.gdpr;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.guide.GuideActivity;

import app.core.utils.common.AppInfo;
import app.util.log.Logger;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    public TextView btnAccept;
    public ProgressBar btnProgressBar;
    public String action;


    public PrivacyActivity() {
        super(R.layout.activity_privacy);
    }

    /**
     * Shows the accept button and hides the progress bar.
     */
    private void showAcceptBtn() {
        btnAccept.setVisibility(View.VISIBLE);
        btnProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows loading progress.
     */
    private void showLoadingProgress() {
        btnAccept.setVisibility(View.GONE);
        btnProgressBar.setVisibility(View.VISIBLE);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as the plain overload, but sets the intent action so initViews can read it back into
     * the action field.
     */
    public static void startActivity(Context context, String action) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.setAction(action);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Null when the screen was opened through the overload without an action.
        action = getIntent().getAction();
        Logger.log("getIntent().getAction() = " + getIntent().getAction());
        Drawable splashDrawable = AppInfo.getAppIcon();
        ((ImageView) findViewById(R.id.ivAppIcon)).setImageDrawable(splashDrawable);
        ((TextView) findViewById(R.id.tvPrivacyContent)).setText(getString(R.string.privacy_content, AppInfo.getAppName()));
        TextView tvPrivacyLink = findViewById(R.id.tvPrivacyLink);
        // The link string is HTML markup, so it is parsed here before display; tapping the view
        // calls openPrivacyPage from the parent class.
        tvPrivacyLink.setText(Html.fromHtml(getString(R.string.privacy_detail_link)));
        tvPrivacyLink.setOnClickListener(v -> openPrivacyPage());
        btnAccept = findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(this);
        btnProgressBar = findViewById(R.id.btnProgressBar);
    }

    /**
     * Ignores the tap unless the accept button is visible, so nothing happens while
     * showLoadingProgress has hidden it behind the progress bar.
     */
    public void onAccept(View view) {

        if (btnAccept.getVisibility() != View.VISIBLE) {
            return;
        }
        GuideActivity.startGuideActivity(this);
        // Finishing means the back key from the guide does not return to this consent screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAccept) {
            onAccept(v);
        }
    }

    public void onExit(View view) {
        // Closes the screen without starting the guide.
        finish();
    }
}
