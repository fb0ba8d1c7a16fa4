/*
 * Shows where an IP address appears to be: its address, country flag and name, region, city and
 * coordinates, plus a map in a WebView. refresh fires two tagged lookups at once, to ipinfo.io and
 * ip-api.com; whichever parses first sets the shared fields, cancels the other by tag and calls
 * updateViews, and loadSuccess stops a late reply from overwriting them. initViews reads the
 * intent extras, wires the toolbar, map mask and WebView, then starts the lookups and adds a
 * native ad. Leaving through the toolbar arrow may show a close ad first, and the refresh menu
 * item reruns the lookups.
 */
package com.free.secure.tunnel.main.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import com.free.base.BaseActivity;
import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;
import com.free.secure.tunnel.R;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import app.ads.cache.AdCacheManager;
import app.ads.loader.listener.AdInteractionListener;
import app.ads.fragment.NativeAdFragment;
import app.notify.CountryFlags;
import app.core.utils.common.AppInfo;
import com.alibaba.fastjson.JSON;
import app.util.log.Logger;

import java.util.Locale;

public class NewIpInfoActivity extends BaseActivity {
    /**
     * Each lookup's request carries its own tag so the winning response can cancel the other
     * through OkGo.cancelTag.
     */
    public static final String TAG_IP_INFO = "tag_ip_info";
    public static final String TAG_IP_API = "tag_ip_api";
    public static final String IP_INFO_DEFAULT_URL = "https://ipinfo.io/json";
    /**
     * Per-address URL templates; the default URLs without an address are used when ip is empty.
     */
    public static final String IP_INFO_URL = "https://ipinfo.io/%s/json";
    public static final String IP_API_DEFAULT_URL = "http://ip-api.com/json";
    public static final String IP_API_URL = "http://ip-api.com/json/%s";
    public static final String GOOGLE_MAP_PKG = "com.google.android.apps.maps";
    public static final String MAP_DEFAULT_URL = "https://www.google.com/maps/@?api=1&map_action=map";
    public static final String GOOGLE_MAP_DEFAULT_URL = "https://www.google.com/maps/@?api=1&map_action=map&zoom=12";
    public static final String GOOGLE_MAP_URL = "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12";
    public static final String KEY_SERVER_IP = "key_server_ip";
    public static final String AD_LAYOUT_TYPE = "ad_layout_type";
    public static final String KEY_EXTRA_SHOW_CLOSE_AD = "key_extra_show_close_ad";
    public SmoothProgressBar progressBar;
    public ImageView ivCountryFlag;
    public TextView tvIP;
    public TextView tvLat;
    public TextView tvLng;
    public TextView tvCity;
    public TextView tvRegion;
    public TextView tvCountry;
    public FrameLayout nativeAdLayout;
    public View maskView;
    public WebView webView;
    /**
     * ip starts from the KEY_SERVER_IP extra and is overwritten by the looked-up address, so a
     * later refresh queries that address explicitly.
     */
    public String ip;
    public String city;
    public String countryCode;
    public String region;
    /**
     * latLng holds "lat,lng" for the map URLs; lat and lng are its two halves as shown text.
     */
    public String latLng;
    public String lat;
    public String lng;
    /**
     * False while a lookup round is pending, true once updateViews has run.
     */
    public boolean loadSuccess;
    public int adLayoutType;
    public boolean showCloseAd;

    public NewIpInfoActivity() {
        super(R.layout.activity_new_ip_info);
    }

    private void showNativeAds() {
        // Any failure while adding the ad fragment is printed and the page stays usable; the
        // container has already been made visible by then.
        try {
            nativeAdLayout.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_native_ad, NativeAdFragment.newInstance("vpn_shouye2", 11), null);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgressBar() {
        // Both requests call this from onFinish, so the bar stops when the first request ends,
        // successful or not.
        progressBar.progressiveStop();
        progressBar.setVisibility(View.GONE);
    }

    private void onCloseActivity() {
        // Finish right away unless a close ad is requested and gets shown
        if (!showCloseAd || !AdCacheManager.getInstance().showAdWithCallback("vpn_msg", new AdInteractionListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdClicked() {

            }
        })) {
            finish();
        }
    }

    private void refresh() {
        // A new lookup: its first answer is shown.
        loadSuccess = false;
        String url = TextUtils.isEmpty(ip) ? IP_INFO_DEFAULT_URL : String.format(Locale.ENGLISH, IP_INFO_URL, ip);
        OkGo.<String>get(url)
                .tag(TAG_IP_INFO).execute(new StringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);

            }

            @Override
            public void onSuccess(Response<String> response) {
                Logger.log("ipinfo load success = " + response.body());
                try {
                    // Both lookups run at once and the first success wins. Once parsed, it cancels
                    // the other request by tag, and updateViews() sets loadSuccess, so a late
                    // second response is ignored.
                    if (!loadSuccess) {
                        IPBean ipBean = JSON.parseObject(response.body(), IPBean.class);
                        NewIpInfoActivity.this.ip = ipBean.getIp();
                        NewIpInfoActivity.this.city = ipBean.getCity();
                        NewIpInfoActivity.this.countryCode = ipBean.getCountry();
                        NewIpInfoActivity.this.region = ipBean.getRegion();
                        NewIpInfoActivity.this.latLng = ipBean.getLoc();

                        // loc is expected as "lat,lng", for example "48.85,2.35" gives lat "48.85"
                        // and lng "2.35". A missing comma or null loc throws here, and the catch
                        // then leaves the fields partly set, updateViews() not called, loadSuccess
                        // false and the other lookup running.
                        NewIpInfoActivity.this.lat = ipBean.getLoc().split(",")[0];
                        NewIpInfoActivity.this.lng = ipBean.getLoc().split(",")[1];
                        OkGo.getInstance().cancelTag(TAG_IP_API);
                        updateViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The second lookup is fired immediately without waiting for the first, so both race.
        url = TextUtils.isEmpty(ip) ? IP_API_DEFAULT_URL : String.format(Locale.ENGLISH, IP_API_URL, ip);
        OkGo.<String>get(url)
                .tag(TAG_IP_API).execute(new StringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }

            @Override
            public void onSuccess(Response<String> response) {
                Logger.log("ipapi load success = " + response.body());
                try {
                    if (!loadSuccess) {
                        // This path cancels ipinfo before parsing, so if parsing then throws,
                        // neither lookup is left to fill the views and loadSuccess stays false
                        // until the next refresh.
                        OkGo.getInstance().cancelTag(TAG_IP_INFO);
                        IPApiBean ipBean = JSON.parseObject(response.body(), IPApiBean.class);
                        NewIpInfoActivity.this.ip = ipBean.getQuery();
                        NewIpInfoActivity.this.city = ipBean.getCity();
                        NewIpInfoActivity.this.countryCode = ipBean.getCountryCode();
                        NewIpInfoActivity.this.region = ipBean.getRegionName();
                        // Example: lat 48.85 and lon 2.35 give latLng "48.85,2.35", the same shape
                        // as ipinfo's loc.
                        NewIpInfoActivity.this.latLng = ipBean.getLat() + "," + ipBean.getLon();

                        NewIpInfoActivity.this.lat = String.valueOf(ipBean.getLat());
                        NewIpInfoActivity.this.lng = String.valueOf(ipBean.getLon());
                        updateViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overloads default layoutType to 0 and showCloseAd to false; none of them puts KEY_SERVER_IP,
     * so screens opened through them look up the device's own address.
     */
    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int layoutType) {
        startActivity(context, layoutType, false);
    }

    public static void startActivity(Context context, int layoutType, boolean showCloseAd) {
        Intent intent = new Intent(context, NewIpInfoActivity.class);
        intent.putExtra(AD_LAYOUT_TYPE, layoutType);
        intent.putExtra(KEY_EXTRA_SHOW_CLOSE_AD, showCloseAd);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, boolean showCloseAd) {
        startActivity(context, 0, showCloseAd);
    }


    private void startGoogleMap() {
        // Uri.encode leaves the comma unescaped, so "48.85,2.35" gives center=48.85,2.35.
        String url = String.format(Locale.ENGLISH, GOOGLE_MAP_URL, Uri.encode(latLng, ","));
        Uri gmmIntentUri = Uri.parse(url);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage(GOOGLE_MAP_PKG);
        // Launches only if the Maps package can handle the intent; otherwise the tap does nothing
        // instead of throwing ActivityNotFoundException.
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    private void updateViews() {
        // Set first so any response arriving after this point is skipped by both onSuccess checks.
        loadSuccess = true;
        // Without coordinates the map falls back to the default zoomed view with no center.
        String url = !TextUtils.isEmpty(latLng) ? String.format(Locale.ENGLISH, GOOGLE_MAP_URL, Uri.encode(latLng, ",")) : GOOGLE_MAP_DEFAULT_URL;
        Logger.log("url = " + url);
        webView.loadUrl(url);

        tvIP.setText(ip);
        // Flag image and country name both come from CountryFlags keyed by countryCode.
        Bitmap bitmap = CountryFlags.loadFlag(countryCode);
        String countryName = CountryFlags.getCountryName(countryCode);
        ivCountryFlag.setImageBitmap(bitmap);
        tvCountry.setText(countryName);
        tvCity.setText(city);
        tvRegion.setText(region);

        tvLat.setText(lat);
        tvLng.setText(lng);
    }

    @Override
    public void initViews() {
        // Null when the extra is absent; refresh treats that like empty.
        this.ip = getIntent().getStringExtra(KEY_SERVER_IP);
        adLayoutType = getIntent().getIntExtra(AD_LAYOUT_TYPE, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Title cleared after setSupportActionBar so the toolbar shows no text.
        toolbar.setTitle("");
        // The navigation arrow goes through onCloseActivity so the optional close ad can show.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseActivity();
            }
        });
        showCloseAd = getIntent().getBooleanExtra(KEY_EXTRA_SHOW_CLOSE_AD, false);
        progressBar = findViewById(R.id.progress_bar);
        ivCountryFlag = findViewById(R.id.iv_country_flag);
        tvIP = findViewById(R.id.tv_ip);
        tvLat = findViewById(R.id.tv_lat);
        tvLng = findViewById(R.id.tv_lng);
        tvCity = findViewById(R.id.tv_city);
        tvRegion = findViewById(R.id.tv_region);
        tvCountry = findViewById(R.id.tv_country);

        nativeAdLayout = findViewById(R.id.layout_native_ad);

        maskView = findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleMap();
            }
        });
        // The mask is the tap target that opens the Maps app, so it is removed when that package
        // is not installed.
        if (!AppInfo.isPackageInstalled(GOOGLE_MAP_PKG)) {
            maskView.setVisibility(View.GONE);
        }


        webView = findViewById(R.id.web_view);
        // JavaScript is enabled for the map pages; the two client overrides only defer to their
        // defaults.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // A placeholder map shows until a lookup succeeds and updateViews loads the centered URL.
        webView.loadUrl(MAP_DEFAULT_URL);

        refresh();
        // The ad is added whether or not the lookups succeed.
        showNativeAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Reruns both lookups with loadSuccess reset, using the ip filled in by the last
            // success.
            refresh();
        }
        // Every item is reported handled, refresh or not.
        return true;
    }
}
