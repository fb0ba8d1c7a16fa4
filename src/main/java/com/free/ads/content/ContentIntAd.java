/*
 * Shows a full-screen in-house ad for another app, built from a ContentAdsBean passed in the
 * launching Intent. The static show method marks a content ad as showing in AdCacheManager and
 * starts the activity. onCreate reads the extras, and initViews fills in the image, title, body
 * and host-app branding. Images come from BitmapCache or are loaded through Picasso and cached
 * once loaded. Tapping the ad opens the store page for the bean's package, while the close button
 * or a late back press leaves through ExitingActivity. onDestroy clears the showing flag and
 * cancels pending image loads.
 */
package com.free.ads.content;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.config.AdPlaceBean;
import com.free.base.exit.ExitingActivity;
import com.free.base.helper.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.ads.cache.AdCacheManager;
import app.core.utils.common.AppInfo;
import app.ads.core.helper.util.BitmapCache;
import app.core.util.time.TimeFormatter;
import app.ui.CommonUtils;

public class ContentIntAd extends AppCompatActivity implements View.OnClickListener {
    public static final String CONTENT_ADS_KEY = "content_ads_key";
    public static final String CONTENT_APP_STATUS_KEY = "content_app_status_key";
    public static final String CONTENT_GO_HOME = "content_go_home";
    /**
     * Read from the Intent in onCreate, which returns before initViews when it is missing, so
     * later view and click code can rely on it.
     */
    public ContentAdsBean contentAdsBean;
    public ImageView audienceNativeAdIcon;
    public TextView audienceNativeAdTitle;
    public TextView audienceNativeAdBody;
    public RelativeLayout audienceNativeAdLayout;
    public ImageView audienceNativeAdMedia;
    public boolean goHome;
    /**
     * 0 makes the close button visible; any other value leaves that button as the layout defines
     * it.
     */
    public int appStatus;
    /**
     * Set at the end of onCreate and compared by onBackPressed to decide whether a back press is
     * honoured.
     */
    public long createTime;

    /**
     * The image URL doubles as the BitmapCache key. A cached bitmap is shown at once, and only a
     * miss starts a Picasso load. A failed load leaves the view unchanged.
     */
    private void inflateImageView(String cacheKey, ImageView target) {
        Bitmap bmp = BitmapCache.getInstance().get(cacheKey);
        if (null != bmp)
            target.setImageBitmap(bmp);
        else {
            Picasso.get().load(cacheKey).into(target, new Callback() {
                @Override
                public void onSuccess() {
                    CommonUtils.logDebug("IconImageViewCacheSuccess cacheKey = " + contentAdsBean.getIcon());
                    // Stores the bitmap Picasso just placed in the view, so a later showing of the
                    // same URL is served from BitmapCache.
                    cacheImageViewBitmap(cacheKey, target);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void cacheImageViewBitmap(String cacheKey, ImageView target) {
        // Called only from the Picasso success callback, when the view holds the freshly loaded
        // image.
        Bitmap bitmap = ((BitmapDrawable) target.getDrawable()).getBitmap();
        BitmapCache.getInstance().put(cacheKey, bitmap);
    }

    private void initViews() {
        try {
            View container = findViewById(R.id.ad_native_close);
            container.setOnClickListener(this);
            if (appStatus == 0) {
                container.setVisibility(View.VISIBLE);
            }
            // The close button's background colour comes from the vpn_qidong placement's
            // backGroundColor, whose initial value is #5c000000. The cast requires the layout's
            // background for that view to be a GradientDrawable.
            AdPlaceBean adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(AdPlaceBean.TYPE_VPN_QIDONG);
            if (adPlaceBean != null) {
                Drawable drawable = container.getBackground();
                ((GradientDrawable) drawable).setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            }

            audienceNativeAdMedia = findViewById(R.id.ad_native_media_view);
            audienceNativeAdIcon = findViewById(R.id.ad_native_icon);
            inflateImageView(contentAdsBean.getBigImage(), audienceNativeAdMedia);
            inflateImageView(contentAdsBean.getIcon(), audienceNativeAdIcon);
            audienceNativeAdTitle = findViewById(R.id.ad_native_title);
            audienceNativeAdBody = findViewById(R.id.ad_native_body);
            audienceNativeAdTitle.setText(contentAdsBean.getTitle());
            audienceNativeAdBody.setText(contentAdsBean.getDesc());

            audienceNativeAdLayout = findViewById(R.id.ad_native_layout);
            audienceNativeAdLayout.setOnClickListener(this);

            TextView appNameView = findViewById(R.id.ad_native_app_name);
            appNameView.setText(AppInfo.getAppName());

            ImageView appIconView = findViewById(R.id.ad_native_app_icon);
            appIconView.setImageDrawable(AppInfo.getAppIcon());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button and the ad layout register this listener, so every other click
        // means the ad itself was tapped.
        if (v.getId() == R.id.ad_native_close) {
            finishActivity();
        } else {
            // Passes Utils.getContext() rather than this activity. jumpPlayStore adds
            // FLAG_ACTIVITY_NEW_TASK, so the launch also works with a context that is not an
            // activity.
            jumpPlayStore(Utils.getContext(), contentAdsBean.getPackageName());
        }
    }

    /**
     * Tries the market: scheme first so an installed store app can handle it. If no activity
     * resolves that, it opens the same details page over https instead. An
     * ActivityNotFoundException from this second launch is not caught.
     */
    public static void jumpPlayStore(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_self_content_native_layout);

        Intent intent = getIntent();
        // A missing Intent or bean ends the screen before any view is set up. createTime then
        // stays 0, and onDestroy skips the Picasso cancels because audienceNativeAdMedia is still
        // null.
        if (intent == null) {
            finishActivity();
            return;
        }
        // Defaults to 0 when the extra is absent, which makes the close button visible.
        appStatus = intent.getIntExtra(CONTENT_APP_STATUS_KEY, 0);
        contentAdsBean = intent.getParcelableExtra(CONTENT_ADS_KEY);
        if (contentAdsBean == null) {
            finishActivity();
            return;
        }

        goHome = intent.getBooleanExtra(CONTENT_GO_HOME, false);
        initViews();
        createTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until TimeFormatter.diffInUnits(createTime, 1) exceeds 300.
        // After that, back exits the same way as the close button.
        if (TimeFormatter.diffInUnits(createTime, 1) > 300) {
            finishActivity();
        }
    }

    /**
     * Starts ExitingActivity before finishing, so the close button, the late back press and
     * missing extras all leave through it.
     */
    private void finishActivity() {
        ExitingActivity.startActivity(this);
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the flag that show set to true; this runs even when onCreate returned early.
        AdCacheManager.getInstance().logContentAdShowing(false);
        // Image loads still pending would keep this screen through their callbacks.
        if (audienceNativeAdMedia != null) {
            Picasso.get().cancelRequest(audienceNativeAdMedia);
            Picasso.get().cancelRequest(audienceNativeAdIcon);
        }
        super.onDestroy();
    }

    public static void show(Context context, ContentAdsBean contentAdsBean, int appStatus, boolean goHome) {
        // A null bean returns before the showing flag is set, so the flag is raised only when a
        // launch is attempted.
        if (contentAdsBean == null)
            return;

        AdCacheManager.getInstance().logContentAdShowing(true);
        Intent intent = new Intent(context, ContentIntAd.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CONTENT_ADS_KEY, contentAdsBean);
        intent.putExtra(CONTENT_APP_STATUS_KEY, appStatus);
        intent.putExtra(CONTENT_GO_HOME, goHome);
        context.startActivity(intent);
    }
}
