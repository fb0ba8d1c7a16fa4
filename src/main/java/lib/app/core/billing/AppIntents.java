/*
 * Turns billing results into app state: saveSubscription sets the VIP flag on ServerManager and
 * the ad switch on AdCacheManager in one step, and the premium checks all read that flag back.
 * getTransactionDetails collects the details of the owned subscriptions from a BillingProcessor,
 * and hasSubscription searches that list for one SKU.
 */
package lib.app.core.billing;

import android.text.TextUtils;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

import app.ads.cache.AdCacheManager;
import app.core.AppConfig;
import app.server.ServerManager;

/**
 * The subscription state. A user is VIP (no ads, VIP servers, no promotion) only after a
 * subscription that billing reports as purchased successfully has been saved.
 */
public class AppIntents {

    public static void saveSubscription(String productId, TransactionDetails details) {
        // Every link in the chain is null-checked, so missing details or purchase data count as
        // not purchased, which clears VIP and turns ads back on.
        boolean purchased = details != null && details.purchaseInfo != null && details.purchaseInfo.purchaseData != null
                && details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully;
        // VIP and ads are set in the same call, so here they always move opposite each other.
        ServerManager.getInstance().setVip(purchased);
        AdCacheManager.setShowAds(!purchased);
    }

    /**
     * The owned subscriptions that billing has details of; never null.
     */
    public static List<TransactionDetails> getTransactionDetails(BillingProcessor billingProcessor) {
        List<TransactionDetails> list = new ArrayList<>();
        // Products whose details billing cannot give are skipped, so the result can be shorter
        // than the owned list.
        for (String productId : billingProcessor.listOwnedSubscriptions()) {
            TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(productId);
            if (details != null) {
                list.add(details);
            }
        }
        return list;
    }

    public static List<TransactionDetails> loadSubsTransactions(BillingProcessor billingProcessor) {
        return getTransactionDetails(billingProcessor);
    }

    public static boolean hasSubscription(List<TransactionDetails> list, String sku) {
        for (TransactionDetails details : list) {
            // Entries without purchase data never match; TextUtils.equals also accepts null, so a
            // null productId matches only a null sku.
            if (details.purchaseInfo != null && details.purchaseInfo.purchaseData != null
                    && TextUtils.equals(details.purchaseInfo.purchaseData.productId, sku)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPremium() {
        return ServerManager.getInstance().isVip();
    }

    /**
     * canHandleIntent, shouldHidePromotion and shouldSkipDiscount are the VIP flag under other
     * names, so any change to isPremium changes all three.
     */
    public static boolean canHandleIntent() {
        return isPremium();
    }

    public static boolean shouldHidePromotion() {
        return isPremium();
    }

    public static boolean shouldSkipDiscount() {
        return isPremium();
    }

    public static boolean isNotSpend() {
        // Delegates to AppConfig and does not depend on the VIP flag.
        return AppConfig.isNotSpend();
    }
}
