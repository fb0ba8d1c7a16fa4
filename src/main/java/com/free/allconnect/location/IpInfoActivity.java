/*
 * Shows geolocation details for an IP address. It sends the same lookup to two public services at
 * once and displays only the first response that parses. loadSuccess is the shared flag that lets
 * one winner through, and the winner cancels the other request by its tag. The result fills the
 * text views and flag, and the embedded WebView recentres its map on the coordinates. A tap on the
 * overlay opens the maps app at the same spot. The refresh menu item repeats the whole lookup.
 */
package com.free.allconnect.location;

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

import com.free.allconnect.R;
import com.free.base.BaseActivity;
import com.free.base.bean.IPApiBean;
import com.free.base.bean.IPBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import app.ads.fragment.NativeAdFragment;
import app.notify.CountryFlags;
import app.core.utils.common.AppInfo;
import com.alibaba.fastjson.JSON;
import app.util.log.Logger;

import java.util.Locale;

public class IpInfoActivity extends BaseActivity {
    public static final String IP_INFO_URL = "http://ipinfo.io/%s/json";
    public static final String IP_INFO_DEFAULT_URL = "http://ipinfo.io/json";
    /**
     * Each request is tagged so that the other service's success callback can cancel it through
     * OkGo.getInstance().cancelTag.
     */
    public static final String TAG_IP_INFO = "tag_ip_info";

    public static final String IP_API_URL = "http://ip-api.com/json/%s";
    public static final String IP_API_DEFAULT_URL = "http://ip-api.com/json";

    public static final String KEY_SERVER_IP = "key_server_ip";
    public static final String TAG_IP_API = "tag_ip_api";
    public static final String AD_LAYOUT_TYPE = "ad_layout_type";

    /**
     * center takes latLng in "lat,lng" form. The same URL feeds both the WebView and the maps-app
     * intent.
     */
    public static final String GOOGLE_MAP_URL = "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12";
    public static final String GOOGLE_MAP_PKG = "com.google.android.apps.maps";
    public static final String MAP_DEFAULT_URL = "https://www.google.com/maps/@?api=1&map_action=map";

    /**
     * Read from KEY_SERVER_IP, then overwritten by the winning response. A later refresh therefore
     * queries the resolved address explicitly.
     */
    public String ip;
    public String city;
    public String countryCode;
    public String region;

    public String lat;
    public String lng;
    public String postal;
    public ImageView ivCountryFlag;
    public TextView tvIP;
    public TextView tvLat;
    public TextView tvLng;
    public TextView tvCity;
    public TextView tvCountry;
    public TextView tvRegion;
    public TextView tvPostal;
    public FrameLayout adContainer;
    public int adLayoutType;
    public WebView webView;
    /**
     * Built by whichever lookup wins, and shared by updateViews and startGoogleMap.
     */
    public String latLng;
    public View maskView;
    /**
     * refresh sets this to false and updateViews sets it to true. Both callbacks check it, so at
     * most one response per refresh reaches the views.
     */
    public boolean loadSuccess;

    public IpInfoActivity() {
        super(R.layout.activity_ip_info);
    }

    /**
     * Neither starter puts KEY_SERVER_IP, so from these entry points ip starts null and refresh
     * uses the default URLs.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IpInfoActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int adLayoutType) {
        Intent intent = new Intent(context, IpInfoActivity.class);
        intent.putExtra(AD_LAYOUT_TYPE, adLayoutType);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        ip = getIntent().getStringExtra(KEY_SERVER_IP);
        adLayoutType = getIntent().getIntExtra(AD_LAYOUT_TYPE, 0);

        Toolbar tbTools = findViewById(R.id.toolbar);
        setSupportActionBar(tbTools);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        tbTools.setTitle("");
        // The navigation icon finishes the activity directly, so onOptionsItemSelected never has
        // to handle home.
        tbTools.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCountryFlag = findViewById(R.id.ivCountryFlag);
        tvIP = findViewById(R.id.tvIP);
        tvLat = findViewById(R.id.tvLat);
        tvLng = findViewById(R.id.tvLng);
        tvCity = findViewById(R.id.tvCity);
        tvRegion = findViewById(R.id.tvRegion);
        tvCountry = findViewById(R.id.tvCountry);
        tvPostal = findViewById(R.id.tvPostal);
        adContainer = findViewById(R.id.adContainer);

        maskView = findViewById(R.id.maskView);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleMap();
            }
        });
        // Without the maps app the overlay is hidden, so no tap on the map can launch it.
        if (!AppInfo.isAppInstalled(GOOGLE_MAP_PKG)) {
            maskView.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, the default shouldOverrideUrlLoading returns false, so the WebView
        // loads map navigations itself instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Shows an uncentred map until a lookup succeeds and updateViews loads the centred URL.
        webView.loadUrl(MAP_DEFAULT_URL);

        // Runs after every view is found, because the callbacks write straight into those views.
        refresh();

        showNativeAd();
    }

    private void showNativeAd() {
        try {
            adContainer.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            NativeAdFragment adFragment = NativeAdFragment.newInstance("vpn_shouye2", 11);
            // enter / exit animations, no pop animations
            transaction.setCustomAnimations(R.anim.fab_slide_in_from_right_acc_dec, R.anim.fab_slide_out_to_left_acc_dec, 0, 0);
            transaction.add(R.id.adContainer, adFragment, null);
            // commitAllowingStateLoss lets the ad fragment be added even after state has been
            // saved. Any exception is only printed, so an ad failure never stops the screen.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViews() {
        // The flag is set first, so a response arriving later sees true and skips its update.
        loadSuccess = true;

        String url = String.format(Locale.ENGLISH, GOOGLE_MAP_URL, latLng);
        Logger.debug("url = " + url);
        webView.loadUrl(url);

        tvIP.setText(ip);

        // The flag image and the country name both come from the winning service's country code.
        Bitmap bitmap = CountryFlags.loadFlag(countryCode);
        String countryName = CountryFlags.getCountryName(countryCode);
        ivCountryFlag.setImageBitmap(bitmap);
        tvCountry.setText(countryName);

        // Only the ipinfo path sets postal. After an ip-api win, this shows whatever postal held
        // before, which may be null.
        tvPostal.setText(postal);
        tvCity.setText(city);
        tvRegion.setText(region);
        tvLat.setText(lat);
        tvLng.setText(lng);
    }

    private void refresh() {
        // A new lookup: its first answer is shown.
        loadSuccess = false;
        String ipInfoUrl = !TextUtils.isEmpty(ip) ? String.format(Locale.ENGLISH, IP_INFO_URL, ip) : IP_INFO_DEFAULT_URL;
        GetRequest<String> ipInfoRequest = OkGo.<String>get(ipInfoUrl).tag(TAG_IP_INFO);
        ipInfoRequest.execute(new StringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Both requests dismiss the progress dialog in onFinish, but only this one shows
                // it. The first request to finish hides it while the other may still be running.
                dismissProgressDialog();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                Logger.debug("ipinfo load success = " + response.body());
                try {
                    // Checked inside the callback, so a response that arrives after the other
                    // service has already won is ignored.
                    if (!loadSuccess) {
                        IPBean ipBean = JSON.parseObject(response.body(), IPBean.class);
                        ip = ipBean.getIp();
                        city = ipBean.getCity();
                        countryCode = ipBean.getCountry();
                        region = ipBean.getRegion();
                        latLng = ipBean.getLoc();

                        // ipinfo's loc is "lat,lng", e.g. "37.38,-122.08" gives lat "37.38" and
                        // lng "-122.08". A missing loc or one without a comma throws into the
                        // catch below, updateViews is not reached and ipapi goes on.
                        String[] split = ipBean.getLoc().split(",");
                        lat = split[0];
                        lng = split[1];

                        postal = ipBean.getPostal();

                        // 取消 ipapi 的网络请求, 防止数据刷新
                        OkGo.getInstance().cancelTag(TAG_IP_API);
                        updateViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        String ipApiUrl = !TextUtils.isEmpty(ip) ? String.format(Locale.ENGLISH, IP_API_URL, ip) : IP_API_DEFAULT_URL;
        GetRequest<String> ipApiRequest = OkGo.<String>get(ipApiUrl).tag(TAG_IP_API);
        ipApiRequest.execute(new StringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                Logger.debug("ipapi load success = " + response.body());
                try {
                    if (!loadSuccess) {
                        // 取消 ipinfo 的网络请求, 防止数据刷新
                        OkGo.getInstance().cancelTag(TAG_IP_INFO);

                        IPApiBean ipBean = JSON.parseObject(response.body(), IPApiBean.class);
                        ip = ipBean.getQuery();
                        city = ipBean.getCity();
                        countryCode = ipBean.getCountryCode();
                        region = ipBean.getRegionName();
                        // Joins the numbers into the same "lat,lng" shape that ipinfo's loc uses,
                        // so lat 48.85 and lon 2.35 give "48.85,2.35" for the map URL.
                        latLng = ipBean.getLat() + "," + ipBean.getLon();
                        lat = String.valueOf(ipBean.getLat());
                        lng = String.valueOf(ipBean.getLon());

                        updateViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_server_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // A manual refresh resets loadSuccess and starts both requests again. Because ip
            // already holds the last resolved address, the address-specific URLs are used.
            refresh();
        }
        // Returns true for every item, which marks it as handled, including items other than
        // refresh.
        return true;
    }

    private void startGoogleMap() {
        Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, GOOGLE_MAP_URL, latLng));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage(GOOGLE_MAP_PKG);
        // resolveActivity returns null when the maps package cannot handle the URL, and then the
        // tap does nothing.
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }
}
