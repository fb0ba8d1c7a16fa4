/*
 * Promotes another app described by a ContentAdsBean through two buttons. The first button
 * launches that app if it is installed, or opens its store listing; it then closes the dialog. The
 * second button starts the subscription screen through an implicit action and leaves the dialog
 * open. onCreate checks the install state again, and updateViews can change it later to keep the
 * label and the click behaviour in step.
 */
package com.free.allconnect.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.free.ads.bean.ContentAdsBean;
import com.free.allconnect.R;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.base.helper.util.Utils;

import app.core.utils.common.AppInfo;
import app.core.common.utils.ToastUtils;
import app.core.intent.AppIntents;
import app.util.log.Logger;

public class ShiftUpdateDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    /**
     * Chooses in onClick between launching the app and opening the store. It always matches the
     * button label that onCreate or updateViews last set.
     */
    public boolean appInstalled;
    public ContentAdsBean contentAdsBean;
    public TextView btnGetFree;

    public ShiftUpdateDialog(Activity activity, ContentAdsBean contentAdsBean, boolean appInstalled) {
        super(activity, R.style.dialog_untran);
        this.contentAdsBean = contentAdsBean;
        this.appInstalled = appInstalled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_shift_update_layout);
        btnGetFree = findViewById(R.id.btnGetFree);
        btnGetFree.setOnClickListener(this);

        View btnGetSubs = findViewById(R.id.btnGetSubs);
        btnGetSubs.setOnClickListener(this);
        // This fresh check replaces the value passed to the constructor, so the label reflects the
        // device state at creation time.
        appInstalled = AppInfo.isAppInstalled(contentAdsBean.getPackageName());
        // Only the installed case changes the text. Otherwise the layout's default label stays
        // until updateViews sets R.string.shift_btn_free.
        if (appInstalled) {
            btnGetFree.setText(R.string.guide_enter_btn);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btnGetFree) {
            if (appInstalled) {
                AppInfo.launchApp(contentAdsBean.getPackageName());
            } else {
                // The application context is not an Activity, so both store intents need
                // FLAG_ACTIVITY_NEW_TASK to start.
                Context context = Utils.getApp();
                String packageName = contentAdsBean.getPackageName();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no store app available, open the web page instead
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            dismiss();
        } else if (vId == R.id.btnGetSubs) {
            // 前去订阅页面
            goIabPage();
        }
    }

    private void goIabPage() {
        try {
            Intent intent = new Intent();
            // The action is an implicit intent built from the ".IabAction" suffix. Any failure to
            // start it, such as no matching activity, is caught and shows the operation_failed
            // toast.
            intent.setAction(AppIntents.getAction(".IabAction"));
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(com.free.base.R.string.operation_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Must be called after onCreate, because btnGetFree is assigned there. It updates the flag and
     * the label together so that a click does what the button says.
     */
    public void updateViews(boolean appInstalled) {
        Logger.debug("updateViews appInstalled = " + appInstalled);
        this.appInstalled = appInstalled;
        if (appInstalled) {
            btnGetFree.setText(R.string.guide_enter_btn);
        } else {
            btnGetFree.setText(R.string.shift_btn_free);
        }
    }
}
