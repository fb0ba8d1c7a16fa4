/*
 * Acts as Play's in-app billing AIDL service inside Robolectric. install makes the package manager
 * resolve the billing bind intent and routes bindService for that intent to a new PlayBilling,
 * which it returns so the test can call own() and read buyRequests. Queries answer RESPONSE_CODE
 * 0, and purchases are reported only for type subs. getBuyIntent records the sku and answers code
 * 3 with no intent, so no purchase flow starts. The replace, extra-params and history calls
 * forward to the basic ones.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's Play billing service, installed by the tests and the start: it lists
 * the two subscriptions and owns nothing, unless a test itself calls own().
 */
public class PlayBilling extends IInAppBillingService.Stub {
    /**
     * Purchase JSON strings, kept in the order own() added them; getPurchases returns them
     * unchanged.
     */
    public final ArrayList<String> purchases = new ArrayList<>();
    /**
     * Every sku asked for through getBuyIntent or the two variants that forward to it, in call
     * order.
     */
    public final List<String> buyRequests = new ArrayList<>();

    public static PlayBilling install() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        // Without this entry, a package-manager query for the bind intent finds no service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        PlayBilling billing = new PlayBilling();
        // The binder is this object itself, so the app's calls reach it in-process through the
        // AIDL stub's local interface.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingService"), billing);
        return billing;
    }

    public void own(String productId, long purchaseTime) {
        // The order id and token are fixed, so every owned product has purchaseToken "token"; e.g.
        // own("p", 1000) adds a purchase of p with purchaseTime 1000 and state 0.
        purchases.add("{\"orderId\":\"GPA.test\",\"packageName\":\"com.free.secure.tunnel\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseState\":0,\"purchaseToken\":\"token\",\"autoRenewing\":true}");
    }

    private static Bundle ok() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        // The type argument is ignored, and a bundle without ITEM_ID_LIST throws
        // NullPointerException here.
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            // A sku starting with subs.month12 gets $29.99, 29990000 micros and P1Y; any other sku
            // gets $4.99, 4990000 micros and P1M, micros being the price times 1,000,000.
            boolean year = sku.startsWith("subs.month12");
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"title\":\"" + sku + "\",\"description\":\"\","
                    + "\"price\":\"$" + (year ? "29.99" : "4.99") + "\",\"price_amount_micros\":" + (year ? 29990000 : 4990000)
                    + ",\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"" + (year ? "P1Y" : "P1M") + "\"}");
        }
        Bundle bundle = ok();
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = ok();
        List<String> items = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : purchases) {
            items.add(purchase);
            // One empty signature per purchase keeps both lists the same length.
            signatures.add("");
        }
        // Any type other than subs gets two empty lists; continuationToken is ignored and no token
        // is returned, so everything comes back in one page.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", "subs".equals(type) ? new ArrayList<>(items) : new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", "subs".equals(type) ? signatures : new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buyRequests.add(sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 3);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Answers 0 without removing anything from purchases, so a consumed product stays owned.
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // The history is the same list as the current purchases.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return 0;
    }
}
