/*
 * Shows a privacy consent screen with the app's icon and label, an HTML "read more" line that
 * opens the privacy page, and an accept button. Accepting starts the guide screen and finishes
 * this one. Two helpers swap the button for a progress bar and back, and acceptance is ignored
 * while the button is hidden.
 */
package com.free.secure.tunnel.main.privacy;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.free.base.BaseActivity;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.guide.GuideActivityNew;

import app.core.utils.common.AppInfo;
import app.util.log.Logger;

public class PrivacyActivityNew extends BaseActivity implements View.OnClickListener {

  public TextView btnAccept;
  public ProgressBar btnProgressBar;
  public String action;

  public PrivacyActivityNew() {
    super(R.layout.activity_privacy_new);
  }

  /**
   * Starts without an intent action, so initViews stores null in action.
   */
  public static void startActivity(Context context) {
    Intent intent = new Intent(context, PrivacyActivityNew.class);
    context.startActivity(intent);
  }

  /**
   * The given action travels on the intent and is copied into action by initViews.
   */
  public static void startActivity(Context context,String action){
    Intent intent = new Intent(context, PrivacyActivityNew.class);
    intent.setAction(action);
    context.startActivity(intent);
  }

  @Override
  public void initViews() {
    action = getIntent().getAction();
    Logger.log("getIntent().getAction() = " + getIntent().getAction());
    ImageView welcomeImage = findViewById(R.id.app_icon);
    welcomeImage.setImageDrawable(AppInfo.getAppIcon());

    TextView privacyText2 = findViewById(R.id.privacy_title_2);
    // privacy_text_2 is a format string whose single argument is the app label.
    privacyText2.setText(getString(R.string.privacy_text_2, AppInfo.getAppLabel()));

    TextView readMore = findViewById(R.id.privacy_title_3);
    // The string holds HTML markup rendered as styled text, and a tap anywhere on the view opens
    // the privacy page.
    readMore.setText(Html.fromHtml(getString(R.string.privacy_text_3)));
    readMore.setOnClickListener(v -> openPrivacyPage());
    btnAccept = findViewById(R.id.accept_btn);
    btnAccept.setOnClickListener(this);
    btnProgressBar = findViewById(R.id.progressBar);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.accept_btn) {
      onAccept(view);
    }
  }

  public void onAccept(View view) {
    // Drops taps made while showLoadingProgress has hidden the button.
    if (btnAccept.getVisibility() != View.VISIBLE) {
      return;
    }
    GuideActivityNew.startGuideActivityNew(this);
    // Finishing removes this screen from the back stack after the guide is launched.
    finish();
  }

  public void onExit(View view) {
    finish();
  }

  /**
   * This helper and showAcceptBtn each leave exactly one of the button and the progress bar
   * visible.
   */
  private void showLoadingProgress() {
    btnAccept.setVisibility(View.GONE);
    btnProgressBar.setVisibility(View.VISIBLE);
  }

  private void showAcceptBtn() {
    btnAccept.setVisibility(View.VISIBLE);
    btnProgressBar.setVisibility(View.GONE);
  }
}
