/*
 * Renders the premium-subscription screen: a pager of feature pages, a monthly and a yearly plan
 * item, and buttons for trial, purchase, restore and privacy. IapActivity builds its views in
 * initViews, while the base class supplies billing state (billingProcessor, the month and year
 * SkuDetails, subsTransactionDetails) and calls back into the hooks overridden here. Exactly one
 * plan item is active at a time, and the trial, purchase, tip and discount paths all read that
 * flag to choose month or year. Every exit goes through onCloseActivity, which reopens
 * MainActivity first when the screen was started with the ".IabAction" intent action.
 */
package com.free.secure.tunnel.iap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import me.relex.circleindicator.CircleIndicator;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.MainActivity;

import app.core.utils.common.AppInfo;
import app.core.common.utils.ToastUtils;
import app.core.intent.AppIntents;
import app.ui.CommonUtils;

/**
 * Handles clicks for every button and plan item itself, dispatching on view id in onClick.
 */
public class IapActivity extends IapBaseActivity implements View.OnClickListener {
    /**
     * Intent extra naming the entry point; the launch and guide values suppress the discount
     * dialog on exit.
     */
    public static final String KEY_FROM = "key_from";
    public static final String EXTRA_START_TRIAL_NOW = "extra_start_trial_now";
    public static final String EXTRA_GET_PREMIUM_NOW = "extra_get_premium_now";
    /**
     * Intent extra whose value, EXTRA_START_TRIAL_NOW or EXTRA_GET_PREMIUM_NOW, starts that flow
     * automatically once billing has initialized.
     */
    public static final String KEY_EXTRA_ACTION = "key_extra_action";

    public ViewPager viewPager;
    public CircleIndicator circleIndicator;
    public TextView tvStartFreeTrialTips;
    public ProgressBar progressBar;
    public String startFrom;
    public IapSkuItemYear iapSkuItemYear;
    public IapSkuItemMonth iapSkuItemMonth;

    /**
     * Shared by all instances and bound to the thread that loads the class; used only to delay the
     * close after the discount dialog is cancelled.
     */
    public static Handler handler = new Handler();

    public IapDiscountDialog iapDiscountDialog;
    public View btnRestorePurchase;
    /**
     * Intent action captured at startup, compared with ".IabAction" to decide whether closing
     * returns to MainActivity.
     */
    public String action;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IapActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String startFrom) {
        Intent intent = new Intent(context, IapActivity.class);
        intent.putExtra(KEY_FROM, startFrom);
        context.startActivity(intent);
    }

    /**
     * extraAction is read back in onBillingInitializedSuccess, so it takes effect only after
     * billing setup reports success.
     */
    public static void startActivity(Context context, String startFrom, String extraAction) {
        Intent intent = new Intent(context, IapActivity.class);
        intent.putExtra(KEY_FROM, startFrom);
        intent.putExtra(KEY_EXTRA_ACTION, extraAction);
        context.startActivity(intent);
    }

    public IapActivity() {
        super(R.layout.activity_iap_page);
    }

    /**
     * Page positions for IapPagerAdapter; they must stay 0 to 6 in a row, matching its getCount of
     * 7.
     */
    public static final int INDEX_FEATURE_FAST = 0;
    public static final int INDEX_FEATURE_SECURE = 1;
    public static final int INDEX_FEATURE_UNLIMITED = 2;
    public static final int INDEX_FEATURE_NO_LOGS = 3;
    public static final int INDEX_FEATURE_ANONYMOUS = 4;
    public static final int INDEX_FEATURE_WORLDWIDE = 5;
    public static final int INDEX_FEATURE_NO_ADS = 6;

    @Override
    public void initViews() {
        action = getIntent().getAction();
        viewPager = findViewById(R.id.vp_features);
        circleIndicator = findViewById(R.id.indicator);

        // Mirrors the configuration's layout direction so swiping and the indicator dots follow
        // right-to-left locales on API 17 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewPager.setLayoutDirection(getResources().getConfiguration().getLayoutDirection());
            circleIndicator.setLayoutDirection(getResources().getConfiguration().getLayoutDirection());
        }

        IapPagerAdapter adapter = new IapPagerAdapter();
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);

        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        findViewById(R.id.btn_get_premium).setOnClickListener(this);
        findViewById(R.id.btn_start_free_trial).setOnClickListener(this);
        btnRestorePurchase = findViewById(R.id.btn_restore_purchase);
        btnRestorePurchase.setOnClickListener(this);
        tvStartFreeTrialTips = findViewById(R.id.tv_start_free_trial_tips);
        progressBar = findViewById(R.id.pb_loading);

        iapSkuItemMonth = findViewById(R.id.iap_item_month);
        iapSkuItemYear = findViewById(R.id.iap_item_year);
        iapSkuItemMonth.setOnClickListener(this);
        iapSkuItemYear.setOnClickListener(this);
        // The yearly plan starts selected, so trial, purchase and the tip line default to the year
        // SKU.
        iapSkuItemMonth.setItemActive(false);
        iapSkuItemYear.setItemActive(true);

        TextView tvPrivacy = findViewById(R.id.btn_privacy);
        tvPrivacy.setOnClickListener(this);

        startFrom = getIntent().getStringExtra(KEY_FROM);
        TextUtils.isEmpty(startFrom);

        // check is support billing
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(this);
        if (!isAvailable) {
            ToastUtils.showToast(R.string.unsupported_pay_tips, Toast.LENGTH_LONG);
            onCloseActivity();
            return;
        }

        // With a transparent status bar the back button would sit under it, so its top margin is
        // pushed down by the bar's height.
        if (isShowTransparentStatusBar()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnBack.getLayoutParams();
            params.setMargins(0, CommonUtils.getStatusBarHeight(), 0, 0);
            btnBack.setLayoutParams(params);
        }
    }

    private boolean isStartFromLaunchOrGuide() {
        return TextUtils.equals(startFrom, "billing_iap_page_enter_from_launch") || TextUtils.equals(startFrom, "billing_iap_page_enter_from_guide");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate runs; initViews and the pager adapter read it to
        // push content below the status bar.
        setShowTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("StringFormatInvalid")
    private void updateSubsTips() {
        try {
            if (iapSkuItemYear.isItemActive()) {
                if (yearSkuDetails == null)
                    return;

                tvStartFreeTrialTips.setVisibility(View.VISIBLE);
                String price = yearSkuDetails.priceText;
                tvStartFreeTrialTips.setText(getString(R.string.auto_renew_tips_year, price));
            } else {
                if (monthSkuDetails == null)
                    return;

                tvStartFreeTrialTips.setVisibility(View.VISIBLE);
                String price = monthSkuDetails.priceText;
                tvStartFreeTrialTips.setText(getString(R.string.auto_renew_tips_month, price));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back behaves like the system back key, so both paths share the same skip-discount
            // rule.
            case R.id.btn_back: {
                if (lib.app.core.billing.AppIntents.shouldSkipDiscount() || isStartFromLaunchOrGuide()) {
                    onCloseActivity();
                } else {
                    showDiscountDialog();
                }
                break;
            }
            case R.id.btn_start_free_trial: {
                startFreeTrial();
                break;
            }
            case R.id.btn_get_premium: {
                startGetPremium();
                break;
            }
            // A tap on the already active item buys it; a tap on the inactive one only switches
            // selection. Example: month false and year true becomes year false and month true,
            // because year is set from month's old value before month is toggled.
            case R.id.iap_item_month: {
                if (iapSkuItemMonth.isItemActive()) {
                    startGetPremiumMonthSub();
                } else {
                    iapSkuItemYear.setItemActive(iapSkuItemMonth.isItemActive());
                    iapSkuItemMonth.setItemActive(!iapSkuItemMonth.isItemActive());
                    updateSubsTips();
                }
                break;
            }
            // Mirror of the month case with the roles swapped.
            case R.id.iap_item_year: {
                if (iapSkuItemYear.isItemActive()) {
                    startGetPremiumYearSub();
                } else {
                    iapSkuItemMonth.setItemActive(iapSkuItemYear.isItemActive());
                    iapSkuItemYear.setItemActive(!iapSkuItemYear.isItemActive());
                    updateSubsTips();
                }
                break;
            }
            case R.id.btn_restore_purchase: {
                restorePurchase();
                break;
            }
            case R.id.btn_privacy: {
                openPrivacyPage();
                break;
            }
        }
    }

    @Override
    public void updateSubsSkuDetailsViews() {
        if (monthSkuDetails != null) {
            iapSkuItemMonth.setSkuDetail(monthSkuDetails, monthSkuDetails.priceValue);
        }
        if (yearSkuDetails != null) {
            if (monthSkuDetails != null)
                iapSkuItemYear.setSkuDetail(yearSkuDetails, monthSkuDetails.priceValue);
        }

        updateSubsTips();
    }

    @Override
    public void afterRestorePurchase() {
        progressBar.setVisibility(View.GONE);
        btnRestorePurchase.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeRestorePurchase() {
        progressBar.setVisibility(View.VISIBLE);
        btnRestorePurchase.setVisibility(View.GONE);
    }

    @Override
    public void onPurchasedSuccess(String productId) {
    }

    @Override
    public void onBillingInitializedSuccess() {
        if (TextUtils.equals(getIntent().getStringExtra(KEY_EXTRA_ACTION), EXTRA_START_TRIAL_NOW)) {
            startFreeTrial();
        } else if (TextUtils.equals(getIntent().getStringExtra(KEY_EXTRA_ACTION), EXTRA_GET_PREMIUM_NOW)) {
            startGetPremium();
        }

        // When opened through ".IabAction" and subscription transactions already exist, the screen
        // closes, which also routes to MainActivity.
        if (TextUtils.equals(action, AppIntents.getActionName(".IabAction")) && !subsTransactionDetails.isEmpty()) {
            onCloseActivity();
        }
    }

    @Override
    public void onBackPressed() {
        if (lib.app.core.billing.AppIntents.shouldSkipDiscount() || isStartFromLaunchOrGuide()) {
            onCloseActivity();
        } else {
            showDiscountDialog();
        }
    }

    /**
     * Dismisses any dialog already showing so only one is open, then offers the discount priced
     * from the yearly SKU; with no yearly details the screen just closes.
     */
    private void showDiscountDialog() {
        if (iapDiscountDialog != null && iapDiscountDialog.isShowing()) {
            iapDiscountDialog.dismiss();
        }

        if (yearSkuDetails != null) {
            iapDiscountDialog = IapDiscountDialog.showDialog(IapActivity.this, yearSkuDetails.priceText);
            iapDiscountDialog.setDiscountDialogListener(new IapDiscountDialog.DiscountDialogListener() {
                @Override
                public void onCancelClick() {
                    // Waits 400 ms before closing and skips the close if the activity is no longer
                    // resumed by then.
                    handler.postDelayed(() -> {
                        if (isResumed)
                            onCloseActivity();
                    }, 400);
                }

                @Override
                public void onConfirmClick() {
                    startFreeTrial();
                }

                @Override
                public void onExtraClick() {
                    startGetPremium();
                }
            });
        } else {
            onCloseActivity();
        }
    }

    /**
     * Shows the unsupported-billing toast instead of purchasing while billing is not ready, then
     * starts the subscription for the selected plan.
     */
    private void startFreeTrial() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showToast(R.string.unsupported_pay_tips, Toast.LENGTH_LONG);
            return;
        }

        if (iapSkuItemYear.isItemActive())
            startYearSub();
        else
            startMonthSub();
    }

    /**
     * Same readiness guard as startFreeTrial, but runs the get-premium flow for the selected plan.
     */
    private void startGetPremium() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showToast(R.string.unsupported_pay_tips, Toast.LENGTH_LONG);
            return;
        }

        if (iapSkuItemYear.isItemActive())
            startGetPremiumYearSub();
        else
            startGetPremiumMonthSub();
    }

    @Override
    public void onCloseSubSuccessDialog() {
        onCloseActivity();
    }

    /**
     * Every close path ends here; when the screen came from ".IabAction", MainActivity is launched
     * before finish so the user lands on the main screen.
     */
    private void onCloseActivity() {
        String intentActionName = AppIntents.getActionName(".IabAction");
        if (TextUtils.equals(action, intentActionName)) {
            MainActivity.startActivity(this);
        }
        finish();
    }

    /**
     * Serves one inflated feature page per position, 0 to 6, adding it on instantiate and removing
     * it on destroy.
     */
    public class IapPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are returned as their own key objects, so a view matches only itself.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case IapActivity.INDEX_FEATURE_FAST: {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_iap_feature_fast, container, false);
                    break;
                }
                case IapActivity.INDEX_FEATURE_SECURE: {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_iap_feature_secure, container, false);
                    break;
                }
                case IapActivity.INDEX_FEATURE_UNLIMITED: {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_iap_feature_unlimited, container, false);
                    break;
                }
                case IapActivity.INDEX_FEATURE_NO_LOGS: {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_iap_feature_no_logs, container, false);
                    break;
                }
                case IapActivity.INDEX_FEATURE_ANONYMOUS: {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_iap_feature_anonymous, container, false);
                    break;
                }
                case IapActivity.INDEX_FEATURE_WORLDWIDE: {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_iap_feature_worldwide, container, false);
                    break;
                }
                case IapActivity.INDEX_FEATURE_NO_ADS: {
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_iap_feature_no_ads, container, false);
                    break;
                }
                // Any position outside 0 to 6 is a bug in getCount or the constants and fails
                // loudly.
                default:
                    throw new RuntimeException("Invalid parameter position = " + position);
            }

            if (view != null) {
                // Every page layout must contain tv_remove_ads, since its text is filled with the
                // app channel on each page.
                TextView tvRemoveAds = view.findViewById(R.id.tv_remove_ads);
                tvRemoveAds.setText(getString(R.string.iap_remove_ads_tips, AppInfo.getChannel()));
            }

            // Each page is padded by the status-bar height under a transparent status bar,
            // matching the back button's margin.
            if (isShowTransparentStatusBar())
                view.setPadding(0, CommonUtils.getStatusBarHeight(), 0, 0);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onVpnStateServiceConnected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iapDiscountDialog != null && iapDiscountDialog.isShowing()) {
            iapDiscountDialog.dismiss();
        }
    }
}
