package sdk.core.common.ui.widget;

import lib.app.purchase.iap.sku.SkuItemView;

/**
 * SkuItemView under the name the yearly row uses.
 */
public interface ItemSelectable extends SkuItemView {
}
