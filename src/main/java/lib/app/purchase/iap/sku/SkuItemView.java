/*
 * Contract for a subscription row: it shows one SKU's details with a price passed in separately,
 * and records whether it is the active choice.
 */
package lib.app.purchase.iap.sku;

import com.anjlab.android.iab.v3.SkuDetails;

/**
 * A selectable subscription row showing one SKU.
 */
public interface SkuItemView {
    boolean isItemActive();

    void setItemActive(boolean active);

    void setSkuDetail(SkuDetails skuDetail, double price);
}
