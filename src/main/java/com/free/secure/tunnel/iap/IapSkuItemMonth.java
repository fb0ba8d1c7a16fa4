/*
 * Month subscription row that inflates its layout and implements SkuItemView. The active state
 * toggles the selected state of its four text views, and setSkuDetail fills the price and
 * description from the SKU's price text.
 */
package com.free.secure.tunnel.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.free.secure.tunnel.R;

import lib.app.purchase.iap.sku.SkuItemView;

public class IapSkuItemMonth extends LinearLayout implements SkuItemView {

    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;
    public TextView descriptionView;
    /**
     * isItemActive reports this flag without reading the views.
     */
    public boolean active;

    public IapSkuItemMonth(Context context) {
        super(context);
        setupViews(context);
    }

    public IapSkuItemMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IapSkuItemMonth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_iap_sku_item_month, this);

        titleView = findViewById(R.id.title_text);
        subtitleView = findViewById(R.id.subtitle_text);
        priceView = findViewById(R.id.price_text);
        descriptionView = findViewById(R.id.desc_text);
    }

    @Override
    public boolean isItemActive() {
        return active;
    }

    @Override
    public void setItemActive(boolean active) {
        // setSelected puts each text view into its selected state, which state-based styles in the
        // layout can react to.
        this.active = active;
        titleView.setSelected(active);
        subtitleView.setSelected(active);
        priceView.setSelected(active);
        descriptionView.setSelected(active);
    }

    /**
     * Both texts come from skuDetail.priceText, and the title and subtitle keep the text set in
     * the layout.
     */
    @Override
    public void setSkuDetail(SkuDetails skuDetail, double price) {
        priceView.setText(skuDetail.priceText);
        descriptionView.setText(getContext().getString(R.string.upgrade_to_pro_month_desc, skuDetail.priceText));
    }
}
