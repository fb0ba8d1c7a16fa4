/*
 * Shows one yearly subscription option as a selectable row. It inflates its layout, keeps
 * references to the text views and a selection marker, and fills them from billing SKU details.
 * setSkuDetail compares the yearly price with twelve times a given monthly price to show a
 * percentage saving. It also shows the store's price text and the yearly price spread over twelve
 * months. setItemActive pushes one selected state into every child view, so the layout's selectors
 * can restyle the whole row together.
 */
package com.free.secure.tunnel.iap;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.free.secure.tunnel.R;

import sdk.core.common.ui.widget.ItemSelectable;
import app.util.log.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public class IapSkuItemYear extends LinearLayout implements ItemSelectable {
    public TextView discountView, priceView, titleView, monthlyPriceView, subtitleView;
    public View selectionView;
    public boolean itemActive;

    public IapSkuItemYear(Context context) {
        super(context);
        setupViews(context);
    }

    public IapSkuItemYear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IapSkuItemYear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    /**
     * All three constructors call this, so every child field is assigned before either setter can
     * run.
     */
    private void setupViews(Context context) {
        Logger.debug("IapSkuYearItem setupViews");
        LayoutInflater.from(context).inflate(R.layout.layout_iap_sku_yearly_item, this);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        priceView = findViewById(R.id.tv_price);
        discountView = findViewById(R.id.tv_discount);
        monthlyPriceView = findViewById(R.id.tv_price_monthly);
        selectionView = findViewById(R.id.selection_view);
    }

    public boolean isItemActive() {
        return itemActive;
    }

    /**
     * Stores the flag and copies it into the selected state of each child. Only this item changes;
     * other items in a group are left as they are.
     */
    public void setItemActive(boolean active) {
        itemActive = active;
        titleView.setSelected(active);
        subtitleView.setSelected(active);
        priceView.setSelected(active);
        discountView.setSelected(active);
        monthlyPriceView.setSelected(active);
        selectionView.setSelected(active);
    }

    /**
     * monthlyPrice is compared in the same currency as the SKU. Example: a monthlyPrice of 9.99
     * and a yearly priceValue of 59.99 give a 119.88 total and 59.89 saved. That is a ratio near
     * 0.4996, which shows as a discount of 50.
     */
    public void setSkuDetail(SkuDetails details, double monthlyPrice) {
        float monthYearTotalPrice = (float) (monthlyPrice * 12.0);
        float discountPrice = (float) ((monthYearTotalPrice - 1.0 * details.priceValue));
        float discount = discountPrice / monthYearTotalPrice;
        Logger.debug("monthYearTotalPrice = " + monthYearTotalPrice
                + " discountPrice = " + discountPrice
                + " discount = " + discount
                + " currency = " + details.currency
                + " priceText = " + details.priceText);

        int discountInt = Math.round(discount * 100);

        discountView.setText(getContext().getString(R.string.iap_year_price_discount, discountInt));
        priceView.setText(details.priceText);
        // The per-month figure is truncated, not rounded, to two decimals: 59.99 / 12 = 4.99916
        // becomes 4.99. It is then printed as a double, so a value of 5.00 shows as 5.0.
        BigDecimal bigDecimal = new BigDecimal(details.priceValue / 12.0).setScale(2, RoundingMode.DOWN);
        try {
            // Currency.getInstance throws for a code it does not recognise. The catch then shows
            // the same number without a currency symbol.
            Currency currency = Currency.getInstance(details.currency);
            double price = bigDecimal.doubleValue();
            monthlyPriceView.setText(getContext().getString(R.string.iap_year_month_price_format, TextUtils.concat(currency.getSymbol(), String.valueOf(price))));

        } catch (Exception e) {
            e.printStackTrace();
            double price = bigDecimal.doubleValue();
            monthlyPriceView.setText(getContext().getString(R.string.iap_year_month_price_format, String.valueOf(price)));
        }
    }
}
