/*
 * Farewell screen that closes itself half a second after it becomes visible.
 */
package com.free.secure.tunnel.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.free.base.BaseActivity;
import com.free.secure.tunnel.R;

public class GoodByeActivity extends BaseActivity {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GoodByeActivity.class));
    }

    public GoodByeActivity() {
        super(R.layout.activity_good_bye);
    }

    /**
     * Created along with the activity, so its posted callbacks run on the main thread's looper.
     */
    public Handler handler = new Handler();

    @Override
    public void initViews() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes 500 ms after each resume, but only if the screen is still resumed then. Leaving
        // earlier keeps it open, and the next resume schedules another try.
        handler.postDelayed(() -> {
            if (isResumed) finish();
        }, 500);
    }
}
