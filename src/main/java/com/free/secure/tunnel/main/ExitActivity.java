/*
 * Exit screen that shows a native ad and can be closed only through its exit button, because back
 * presses are ignored.
 */
package com.free.secure.tunnel.main;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.free.base.BaseActivity;
import com.free.secure.tunnel.R;

import app.ads.cache.AdCacheManager;
import app.ads.fragment.NativeAdFragment;

public class ExitActivity extends BaseActivity {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ExitActivity.class));
    }

    public ExitActivity() {
        super(R.layout.activity_exit);
    }

    @Override
    public void initViews() {
        findViewById(R.id.exit).setOnClickListener(view -> finish());
        showNativeAd();
    }

    /**
     * Left empty, so the back key neither finishes the screen nor navigates anywhere.
     */
    @Override
    public void onBackPressed() {
    }

    private void showNativeAd() {
        try {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Uses the "vpn_shouye2" placement when no "vpn_close" placement bean exists.
            // Transaction errors are printed and the screen stays open without the ad.
            String placeId = AdCacheManager.getInstance().getAdPlaceBean("vpn_close") == null ? "vpn_shouye2" : "vpn_close";
            mFragmentTransaction.add(R.id.container, NativeAdFragment.newInstance(placeId, 11), null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
