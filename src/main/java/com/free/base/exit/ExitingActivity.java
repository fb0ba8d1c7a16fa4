/*
 * Shows a brief screen with the app icon and name, then finishes itself 1200 milliseconds later.
 * The back key is ignored, so the user cannot leave this screen early.
 */
package com.free.base.exit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.utils.common.AppInfo;

import com.free.base.BaseActivity;
import com.free.base.R;

public class ExitingActivity extends BaseActivity {
    /**
     * Created on the thread that builds the activity, so the delayed finish runs on that thread's
     * looper.
     */
    public Handler handler = new Handler();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ExitingActivity.class);
        context.startActivity(intent);
    }

    public ExitingActivity() {
        super(R.layout.activity_exiting);
    }

    @Override
    public void initViews() {
        ImageView ivIcon = findViewById(R.id.ivIcon);
        TextView tvTitle = findViewById(R.id.tvTitle);
        ivIcon.setImageDrawable(AppInfo.getIcon());
        tvTitle.setText(AppInfo.getName());

        // The 1200 ms delay counts from when initViews runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1200);
    }

    @Override
    public void onBackPressed() {
        // Returning without calling super swallows the back press, so only the delayed finish
        // closes the screen.
        return;
    }
}
