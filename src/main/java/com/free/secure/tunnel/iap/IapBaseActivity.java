/*
 * Base activity that ties a BillingProcessor to the activity lifecycle and runs the subscription
 * purchase, upgrade and restore flows. Subclasses handle the UI through the abstract hooks.
 * onCreate creates the processor only when the billing service is available, so the flows check it
 * for null and for initialization first. When billing initializes, a background SKU load fills
 * subscriptionDetailList and the month and year SkuDetails on the UI thread. Owned transactions
 * are collected into subsTransactionDetails, which the start*Sub methods read to choose between a
 * fresh subscription and an upgrade. Purchases arrive through onProductPurchased, which saves the
 * subscription, notifies the subclass and shows a success dialog.
 */
package com.free.secure.tunnel.iap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.free.allconnect.base.BaseStateActivity;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.secure.tunnel.R;

import com.alibaba.fastjson.JSON;
import app.core.util.time.TimeFormatter;
import app.core.common.utils.ToastUtils;
import lib.app.core.billing.AppIntents;
import app.ads.cache.AdCacheManager;
import app.server.ServerManager;
import lib.app.purchase.iap.sku.BillingConfig;
import app.util.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class IapBaseActivity extends BaseStateActivity implements BillingProcessor.IBillingHandler {

    /**
     * Shared by all instances; new Handler() binds to the Looper of the thread that initializes
     * this class, and the success dialog posts its delayed callback through it.
     */
    public static Handler handler = new Handler();
    public BillingProcessor billingProcessor;
    /**
     * Replaced only inside loadSkuDetails on the UI thread; updateSkuDetailsViews scans it for the
     * month and year entries.
     */
    public List<SkuDetails> subscriptionDetailList = new ArrayList<>();
    /**
     * Owned subscriptions gathered in onBillingInitialized; the start*Sub methods treat its first
     * entry as the subscription to upgrade from.
     */
    public List<TransactionDetails> subsTransactionDetails = new ArrayList<>();

    /**
     * Both stay null until the SKU load finishes; onProductPurchased reads their prices inside a
     * try block, so a purchase before that still reaches onPurchasedSuccess.
     */
    public SkuDetails monthSkuDetails;
    public SkuDetails yearSkuDetails;

    public IapSubSuccessDialog iapSubSuccessDialog;

    public IapBaseActivity(int layoutResID) {
        super(layoutResID);
    }

    public abstract void onCloseSubSuccessDialog();

    public abstract void onPurchasedSuccess(String productId);

    public abstract void onBillingInitializedSuccess();

    public abstract void updateSubsSkuDetailsViews();

    public abstract void beforeRestorePurchase();

    public abstract void afterRestorePurchase();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setShowTransparentStatusBar(true);

        super.onCreate(savedInstanceState);

        // When the service is unavailable billingProcessor stays null; the purchase, restore and
        // activity-result paths all check for that.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            billingProcessor = new BillingProcessor(this, BillingConfig.LICENSE_KEY, this);
        }
    }

    @Override
    public void onDestroy() {
        // The processor is released before super.onDestroy, and a success dialog that is still
        // showing is dismissed so it does not outlive the activity window.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();

        if (iapSubSuccessDialog != null && iapSubSuccessDialog.isShowing()) {
            iapSubSuccessDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to a billing flow; only other
        // results, or every result when billing is unavailable, reach the base class.
        if (billingProcessor == null || !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by the billing library after a purchase. The price lookup is wrapped in try because
     * details or the SkuDetails fields may be null; an exception is printed and the method goes
     * on. onPurchasedSuccess is called on every path, but the dialog appears only when details is
     * non-null.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Logger.d("onProductPurchased productId = " + productId + " details = " + JSON.toJSONString(details));
        AppIntents.saveSubscription(productId, details);
        try {
            String orderId = details.purchaseInfo.purchaseData.orderId;
            double value = 0.0;

            // The plain and premium ids of each period map to the same SkuDetails, as in
            // updateSkuDetailsViews.
            if (TextUtils.equals(productId, "subs.month01") || TextUtils.equals(productId, "subs.month01.premium")) {
                String currency = monthSkuDetails.currency;
                value = monthSkuDetails.priceValue;

            } else if (TextUtils.equals(productId, "subs.month12") || TextUtils.equals(productId, "subs.month12.premium")) {
                String currency = yearSkuDetails.currency;
                value = yearSkuDetails.priceValue;
            }
            Bundle extra = new Bundle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPurchasedSuccess(productId);

        if (details != null) {
            showSubSuccessDialog();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logger.d("onPurchaseHistoryRestored");
    }

    /**
     * Only errorCode 1 shows a toast, the billing_canceled message; other codes are only logged.
     */
    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        Logger.d("onBillingError = " + errorCode + " throwable = " + throwable);
        String tag = "v2_billing_error_" + errorCode;
        if (errorCode == 1) {
            ToastUtils.showToast(R.string.billing_canceled, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns early unless the processor exists and is initialized. It then starts the SKU load
     * and appends the cached transactions. Next it asks for owned purchases, and
     * onBillingInitializedSuccess runs only when that refresh returns true. Any exception is
     * printed and skips the hook.
     */
    @Override
    public void onBillingInitialized() {
        try {
            if (billingProcessor == null || !billingProcessor.isInitialized()) {
                return;
            }

            loadSkuDetails();
            List<TransactionDetails> transactionDetailsList = AppIntents.getTransactionDetails(billingProcessor);
            if (!transactionDetailsList.isEmpty()) {
                subsTransactionDetails.addAll(transactionDetailsList);
            }

            // loadOwnedPurchasesFromGoogle refreshes the processor's owned purchases; true means
            // it succeeded, and the list is then read again below.
            boolean purchasesFromGoogle = billingProcessor.loadOwnedPurchasesFromGoogle();

            if (purchasesFromGoogle) {
                List<TransactionDetails> subscriptionTransactionList = AppIntents.getTransactionDetails(billingProcessor);

                if (!subscriptionTransactionList.isEmpty()) {
                    // Only the first transaction is saved; the null checks skip entries with
                    // incomplete purchase data.
                    TransactionDetails subscriptionTransactionDetails = subscriptionTransactionList.get(0);
                    if (subscriptionTransactionDetails != null && subscriptionTransactionDetails.purchaseInfo != null && subscriptionTransactionDetails.purchaseInfo.purchaseData != null) {
                        PurchaseState purchaseState = subscriptionTransactionDetails.purchaseInfo.purchaseData.purchaseState;
                        String subscriptionProductId = subscriptionTransactionDetails.purchaseInfo.purchaseData.productId;
                        Logger.d("subscriptionProductId = " + subscriptionProductId +
                                "\n" + "purchaseState = " + purchaseState +
                                "\n" + "subscriptionTransactionDetails = " + JSON.toJSONString(subscriptionTransactionDetails));

                        AppIntents.saveSubscription(subscriptionProductId, subscriptionTransactionDetails);

                    }
                } else {
                    ServerManager.getInstance().setVip(false);
                    // 认为是非 vip，更新广告展示状态
                    AdCacheManager.setShowAds(true);
                }

                onBillingInitializedSuccess();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * getSubscriptionListingDetails runs on a new thread, off the UI thread, and only the two
     * plain ids are requested. A null result leaves the previous list and views unchanged.
     */
    private void loadSkuDetails() {
        new Thread() {
            public void run() {
                super.run();

                ArrayList<String> skuIds = new ArrayList<>();
                skuIds.add("subs.month01");
                skuIds.add("subs.month12");
                List<SkuDetails> subscriptionListingDetails = billingProcessor.getSubscriptionListingDetails(skuIds);
                if (subscriptionListingDetails != null) {
                    // The list is replaced on the UI thread, where it is read.
                    runOnUiThread(() -> {
                        subscriptionDetailList.clear();
                        subscriptionDetailList.addAll(subscriptionListingDetails);
                        updateSkuDetailsViews();
                    });
                }
            }
        }.start();
    }

    /**
     * Picks the month and year entries from subscriptionDetailList and keeps the last match for
     * each period. A field with no matching entry keeps its old value. The subclass redraws
     * afterwards.
     */
    public void updateSkuDetailsViews() {
        for (SkuDetails skuDetails : subscriptionDetailList) {
            if (TextUtils.equals(skuDetails.productId, "subs.month01") || TextUtils.equals(skuDetails.productId, "subs.month01.premium")) {
                monthSkuDetails = skuDetails;
            } else if (TextUtils.equals(skuDetails.productId, "subs.month12") || TextUtils.equals(skuDetails.productId, "subs.month12.premium")) {
                yearSkuDetails = skuDetails;
            }
        }
        updateSubsSkuDetailsViews();
    }

    /**
     * With no known subscription this starts a fresh purchase. If subsTransactionDetails already
     * holds subs.month01.premium, it shows a toast instead. Otherwise it upgrades from the product
     * of the first stored transaction. For example, with subs.month01 stored, it calls
     * updateSubscription from subs.month01 to subs.month01.premium.
     */
    public void startGetPremiumMonthSub() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showToast(R.string.billing_unavailable, Toast.LENGTH_LONG);
            return;
        }

        try {
            if (!(subsTransactionDetails == null || subsTransactionDetails.isEmpty())) {
                if (AppIntents.hasSubscription(subsTransactionDetails, "subs.month01.premium")) {
                    // 已经订阅
                    ToastUtils.showToast(R.string.already_subscribed, Toast.LENGTH_SHORT);
                    return;
                } else {
                    // If the first entry lacks purchaseInfo or purchaseData, the access throws, is
                    // caught below, and no flow starts.
                    String previousSubSkuId = subsTransactionDetails.get(0).purchaseInfo.purchaseData.productId;
                    billingProcessor.updateSubscription(this, previousSubSkuId, "subs.month01.premium");
                    return;
                }
            }

            billingProcessor.subscribe(this, "subs.month01.premium");
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Same steps as startGetPremiumMonthSub, using subs.month12.premium.
     */
    public void startGetPremiumYearSub() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showToast(R.string.billing_unavailable, Toast.LENGTH_LONG);
            return;
        }

        try {
            if (!(subsTransactionDetails == null || subsTransactionDetails.isEmpty())) {
                if (AppIntents.hasSubscription(subsTransactionDetails, "subs.month12.premium")) {
                    // 已经订阅
                    ToastUtils.showToast(R.string.already_subscribed, Toast.LENGTH_SHORT);
                    return;
                } else {
                    String previousSubSkuId = subsTransactionDetails.get(0).purchaseInfo.purchaseData.productId;
                    billingProcessor.updateSubscription(this, previousSubSkuId, "subs.month12.premium");
                    return;
                }
            }

            billingProcessor.subscribe(this, "subs.month12.premium");
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Same steps as startGetPremiumMonthSub, using subs.month01.
     */
    public void startMonthSub() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showToast(R.string.billing_unavailable, Toast.LENGTH_LONG);
            return;
        }

        try {
            if (!(subsTransactionDetails == null || subsTransactionDetails.isEmpty())) {
                if (AppIntents.hasSubscription(subsTransactionDetails, "subs.month01")) {
                    // 已经订阅
                    ToastUtils.showToast(R.string.already_subscribed, Toast.LENGTH_SHORT);
                    return;
                } else {
                    String previousSubSkuId = subsTransactionDetails.get(0).purchaseInfo.purchaseData.productId;
                    billingProcessor.updateSubscription(this, previousSubSkuId, "subs.month01");
                    return;
                }
            }

            billingProcessor.subscribe(this, "subs.month01");
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Same steps as startGetPremiumMonthSub, using subs.month12.
     */
    public void startYearSub() {
        if (billingProcessor == null || !billingProcessor.isInitialized()) {
            ToastUtils.showToast(R.string.billing_unavailable, Toast.LENGTH_LONG);
            return;
        }

        try {
            if (!(subsTransactionDetails == null || subsTransactionDetails.isEmpty())) {
                if (AppIntents.hasSubscription(subsTransactionDetails, "subs.month12")) {
                    // 已经订阅
                    ToastUtils.showToast(R.string.already_subscribed, Toast.LENGTH_SHORT);
                    return;
                } else {
                    String previousSubSkuId = subsTransactionDetails.get(0).purchaseInfo.purchaseData.productId;
                    billingProcessor.updateSubscription(this, previousSubSkuId, "subs.month12");
                    return;
                }
            }

            billingProcessor.subscribe(this, "subs.month12");
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Shows the result; pass isSilent true to the overload to skip the toast.
     */
    public void calcValidDate(TransactionDetails subscriptionTransactionDetails) {
        calcValidDate(subscriptionTransactionDetails, false);
    }

    /**
     * Adds one month or one year to the purchase time according to the product id and shows it as
     * a valid-until toast. Example: a purchaseTime of 31 January with subs.month01 gives the last
     * day of February, because Calendar.add clamps the day to the month's length. Failed purchase
     * states, unknown ids and exceptions show nothing, and the date is neither stored nor
     * returned.
     */
    public void calcValidDate(TransactionDetails subscriptionTransactionDetails, boolean isSilent) {
        try {
            boolean success = subscriptionTransactionDetails.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully;
            if (!success) {
                return;
            }

            Date startDate = subscriptionTransactionDetails.purchaseInfo.purchaseData.purchaseTime;
            Calendar validDate = Calendar.getInstance();
            validDate.setTime(startDate);
            String productId = subscriptionTransactionDetails.purchaseInfo.purchaseData.productId;
            String validUntil = getString(R.string.valid_unitl);
            if (TextUtils.equals(productId, "subs.month01") || TextUtils.equals(productId, "subs.month01.premium")) {
                validDate.add(Calendar.MONTH, 1);
                String formatTime = TimeFormatter.formatTime(validDate.getTimeInMillis(), IapAccountActivity.VALID_DATE_FORMAT);
                if (!isSilent) {
                    ToastUtils.showToast(validUntil + " " + formatTime, Toast.LENGTH_LONG);
                }
            } else if (TextUtils.equals(productId, "subs.month12") || TextUtils.equals(productId, "subs.month12.premium")) {
                validDate.add(Calendar.YEAR, 1);
                String formatTime = TimeFormatter.formatTime(validDate.getTimeInMillis(), IapAccountActivity.VALID_DATE_FORMAT);
                if (!isSilent) {
                    ToastUtils.showToast(validUntil + " " + formatTime, Toast.LENGTH_LONG);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Non-silent restore, which toasts the outcome.
     */
    public void restorePurchase() {
        restorePurchase(false);
    }

    /**
     * The work sits between beforeRestorePurchase and afterRestorePurchase, and the latter runs on
     * every path because exceptions are caught inside. It needs an initialized processor that
     * supports subscription updates. It refreshes owned purchases, then reports and saves the
     * first transaction. When the refresh returns false, no toast is shown even if not silent.
     */
    public void restorePurchase(boolean isSilent) {
        beforeRestorePurchase();
        Logger.d("restorePurchase");
        try {
            if (billingProcessor != null && billingProcessor.isInitialized() && billingProcessor.isSubscriptionUpdateSupported()) {
                boolean purchasesFromGoogle = billingProcessor.loadOwnedPurchasesFromGoogle();
                Logger.d("purchasesFromGoogle = " + purchasesFromGoogle);
                if (purchasesFromGoogle) {
                    List<TransactionDetails> subscriptionTransactionList = AppIntents.getTransactionDetails(billingProcessor);
                    Logger.d("subsTransactionDetails = " + subscriptionTransactionList);

                    if (!subscriptionTransactionList.isEmpty()) {
                        TransactionDetails subscriptionTransactionDetails = subscriptionTransactionList.get(0);
                        if (subscriptionTransactionDetails != null && subscriptionTransactionDetails.purchaseInfo != null && subscriptionTransactionDetails.purchaseInfo.purchaseData != null) {
                            PurchaseState purchaseState = subscriptionTransactionDetails.purchaseInfo.purchaseData.purchaseState;
                            String subscriptionProductId = subscriptionTransactionDetails.purchaseInfo.purchaseData.productId;
                            Logger.d("subscriptionProductId = " + subscriptionProductId +
                                    "\n" + "purchaseState = " + purchaseState +
                                    "\n" + "subscriptionTransactionDetails = " + JSON.toJSONString(subscriptionTransactionDetails));

                            calcValidDate(subscriptionTransactionDetails, isSilent);
                            AppIntents.saveSubscription(subscriptionProductId, subscriptionTransactionDetails);
                        }
                    } else {
                        if (!isSilent) {
                            ToastUtils.showToast(R.string.restore_has_no_purchase, Toast.LENGTH_SHORT);
                        }
                    }
                }
            } else if (!isSilent) {
                ToastUtils.showToast(R.string.billing_unavailable, Toast.LENGTH_LONG);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (!isSilent) {
                ToastUtils.showToast(R.string.billing_unavailable, Toast.LENGTH_LONG);
            }
        }
        afterRestorePurchase();
    }

    /**
     * Dismisses any dialog still showing before opening a new one, so iapSubSuccessDialog tracks a
     * single dialog. Cancel does nothing; confirm calls onCloseSubSuccessDialog after 300 ms.
     */
    private void showSubSuccessDialog() {
        if (iapSubSuccessDialog != null && iapSubSuccessDialog.isShowing()) {
            iapSubSuccessDialog.dismiss();
        }
        iapSubSuccessDialog = IapSubSuccessDialog.showDialog(this);
        iapSubSuccessDialog.setDialogButtonListener(new CommonBaseSafeDialog.DialogActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Notify only if the activity is still in the foreground after the delay
                handler.postDelayed(() -> {
                    if (isResumed) {
                        onCloseSubSuccessDialog();
                    }
                }, 300);
            }
        });
    }
}
