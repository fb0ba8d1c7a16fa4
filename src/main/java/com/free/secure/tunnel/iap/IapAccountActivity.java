/*
 * Shows whether the account is free or premium and the subscription's end date, restoring
 * purchases from Google Play. initViews creates and initializes a BillingProcessor; when it
 * reports ready, onBillingInitialized restores at once, and the restore button repeats the same
 * restorePurchase path. A restore reads the first owned subscription, fills the valid-until date
 * with calcValidDate and stores it through AppIntents.saveSubscription. The processor is released
 * in onDestroy.
 */
package com.free.secure.tunnel.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.free.base.BaseActivity;
import com.free.secure.tunnel.R;

import lib.app.purchase.iap.sku.BillingConfig;
import lib.app.core.billing.AppIntents;
import app.core.util.time.TimeFormatter;
import app.core.common.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import app.util.log.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IapAccountActivity extends BaseActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

  public Handler handler = new Handler();

  public ProgressBar progressBar;
  public TextView tvAccount;
  public TextView tvValid;

  /**
   * Month-day-year pattern used only for the tvValid end date.
   */
  public static final DateFormat VALID_DATE_FORMAT = new SimpleDateFormat("MM-dd-yyyy");

  public BillingProcessor billingProcessor;
  /**
   * Set right after initialize() so onBillingInitialized can log how long setup took.
   */
  public long startInitTime;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setShowTransparentStatusBar(true);
    super.onCreate(savedInstanceState);
  }

  public IapAccountActivity() {
    super(R.layout.activity_iap_account);
  }

  @Override
  public void initViews() {
    final Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    findViewById(R.id.btn_restore).setOnClickListener(this);
    progressBar = findViewById(R.id.progress_bar);

    tvAccount = findViewById(R.id.tv_account);
    // The account label reflects the cached premium flag at creation and is not updated after a
    // restore in this class.
    tvAccount.setText(AppIntents.isPremium() ? R.string.pro_account : R.string.free_account);

    tvValid = findViewById(R.id.tv_valid);

    // Without the in-app billing service, billingProcessor stays null; a later restore click then
    // fails inside restorePurchase's try and shows the same unavailable toast.
    if (!BillingProcessor.isIabServiceAvailable(this)) {
      ToastUtils.show(R.string.billing_not_available, Toast.LENGTH_LONG);
      return;
    }
    billingProcessor =
        BillingProcessor.newBillingProcessor(this, BillingConfig.LICENSE_KEY, this);
    Logger.log("start init billingProcessor");
    billingProcessor.initialize();
    startInitTime = System.currentTimeMillis();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_restore) {
      restorePurchase();
    }
  }

  public static void startAccountActivity(Context context) {
    Intent intent = new Intent(context, IapAccountActivity.class);
    // A non-Activity context, such as the application, has no task to join, so Android requires
    // FLAG_ACTIVITY_NEW_TASK to start the activity.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void onBillingInitialized() {
    try {
      // Elapsed milliseconds since initialize() was called in initViews.
      final long spentTime = System.currentTimeMillis() - startInitTime;
      Logger.log("onBillingInitialized = " + billingProcessor.isInitialized() + "\nisSubscriptionUpdateSupported = " +
          billingProcessor.isSubscriptionUpdateSupported() + "\ninitTime = " + spentTime);
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
    // Restore runs automatically once billing is ready, so the user sees status without tapping
    // the button.
    restorePurchase();
  }

  private void restorePurchase() {
    progressBar.setVisibility(View.VISIBLE);
    Logger.log("restorePurchase");
    try {
      // Both checks must pass; otherwise the user only sees the unavailable toast and nothing is
      // loaded.
      final boolean available = billingProcessor.isInitialized() && billingProcessor.isSubscriptionUpdateSupported();
      if (available) {
        // When the Google refresh returns false, no toast is shown and only the spinner timeout
        // below runs.
        final boolean purchasesFromGoogle = billingProcessor.loadOwnedPurchasesFromGoogle();
        Logger.log("purchasesFromGoogle = " + purchasesFromGoogle);
        if (purchasesFromGoogle) {
          List<TransactionDetails> transactionDetails = AppIntents.loadSubsTransactions(billingProcessor);
          Logger.log("subsTransactionDetails = " + transactionDetails);
          if (!transactionDetails.isEmpty()) {
            // Only the first subscription in the list is examined; the rest are ignored.
            final TransactionDetails subscriptionTransactionDetails = transactionDetails.get(0);
            if (subscriptionTransactionDetails != null) {
              final PurchaseInfo purchaseInfo = subscriptionTransactionDetails.purchaseInfo;
              if (purchaseInfo != null && purchaseInfo.purchaseData != null) {
                final PurchaseState purchaseState = purchaseInfo.purchaseData.purchaseState;
                final String subscriptionProductId = purchaseInfo.purchaseData.productId;
                Logger.log("subscriptionProductId = " + subscriptionProductId
                    + "\npurchaseState = " + purchaseState
                    + "\nsubscriptionTransactionDetails = " + JSON.toJSONString(subscriptionTransactionDetails));
                // The date is shown before the subscription is saved; calcValidDate catches its
                // own exceptions, so a failure there still lets the save run.
                calcValidDate(subscriptionTransactionDetails);
                AppIntents.saveSubscription(subscriptionProductId, subscriptionTransactionDetails);
              }
            }
          } else {
            // An empty subscription list still reports restore_success.
            ToastUtils.show(R.string.restore_success, Toast.LENGTH_SHORT);
          }
        }
      } else {
        ToastUtils.show(R.string.billing_not_available, Toast.LENGTH_LONG);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
      ToastUtils.show(R.string.billing_not_available, Toast.LENGTH_LONG);
    }
    // The spinner is hidden 1500 ms later whatever the outcome, but only if the activity is
    // resumed at that moment; otherwise it stays visible.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isResumed) {
          progressBar.setVisibility(View.GONE);
        }
      }
    }, 1500);
  }

  private void calcValidDate(final TransactionDetails subscriptionTransactionDetails) {
    try {
      // Only the PurchasedSuccessfully state gets a date; other states leave tvValid as it was.
      final boolean purchaseSuccessfully =
          subscriptionTransactionDetails.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully;
      if (purchaseSuccessfully) {
        final Date startDate = subscriptionTransactionDetails.purchaseInfo.purchaseData.purchaseTime;
        final Calendar startTime = Calendar.getInstance();
        startTime.setTime(startDate);
        final String productId = subscriptionTransactionDetails.purchaseInfo.purchaseData.productId;
        // Monthly ids add one calendar month to the purchase time, yearly ids add one year, and
        // any other product id leaves the text unchanged. Calendar clamps the day, so a purchase
        // on the 31st followed by a 30-day month ends on the 30th.
        if (TextUtils.equals(productId, "subs.month01")
            || TextUtils.equals(productId, "subs.month01.premium")) {
          startTime.add(Calendar.MONTH, 1);
          final String endDate = TimeFormatter.format(startTime.getTimeInMillis(), VALID_DATE_FORMAT);
          tvValid.setText(endDate);
        } else if (TextUtils.equals(productId, "subs.month12")
            || TextUtils.equals(productId, "subs.month12.premium")) {
          startTime.add(Calendar.YEAR, 1);
          final String endDate = TimeFormatter.format(startTime.getTimeInMillis(), VALID_DATE_FORMAT);
          tvValid.setText(endDate);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }

  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
    Logger.log("onProductPurchased productId = " + productId + " transactionDetails = " + details);
  }

  @Override
  public void onPurchaseHistoryRestored() {
    Logger.log("onPurchaseHistoryRestored");
  }

  @Override
  public void onBillingError(int errorCode, Throwable error) {
    Logger.log("onBillingError errorCode = " + errorCode + " throwable = " + error);
  }

  @Override
  public void onDestroy() {
    // billingProcessor is null when billing was unavailable in initViews, hence the check before
    // release.
    if (billingProcessor != null) {
      billingProcessor.release();
    }
    super.onDestroy();
  }
}
