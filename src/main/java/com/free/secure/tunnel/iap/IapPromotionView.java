/*
 * Promotion banner that inflates its layout, shows one of seven random background and icon pairs,
 * and opens IapActivity when tapped. During setup it hides itself when
 * AppIntents.shouldHidePromotion() or AppConfig.isNotSpend() returns true. refresh rechecks only
 * the first of these, and otherwise picks a new pair.
 */
package com.free.secure.tunnel.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.free.secure.tunnel.R;

import app.core.AppConfig;
import lib.app.core.billing.AppIntents;

import java.util.Random;

public class IapPromotionView extends FrameLayout {

    /**
     * Kept so the click listener can start IapActivity from it.
     */
    public Context context;
    public View backgroundView;
    public ImageView imageView;

    public Random random = new Random();

    public IapPromotionView(Context context) {
        super(context);
        setupViews(context);
    }

    public IapPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IapPromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        this.context = context;

        // Inflated with this view as the root, so the findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_iap_promotion_view, this);

        backgroundView = findViewById(R.id.iap_promotion_background);
        imageView = findViewById(R.id.iap_promotion_im);

        randomizeBackground();

        setOnClickListener(view -> IapActivity.startActivity(this.context, "billing_iap_page_enter_from_promotion"));

        boolean isNotSpend = AppConfig.isNotSpend();
        if (AppIntents.shouldHidePromotion() || isNotSpend) {
            setVisibility(GONE);
        }
    }

    /**
     * Nothing here sets the view visible again, so once hidden it stays hidden. While shown,
     * refresh only re-rolls the images.
     */
    public void refresh() {
        if (AppIntents.shouldHidePromotion()) {
            setVisibility(GONE);
        } else {
            randomizeBackground();
        }
    }

    public final void randomizeBackground() {
        // nextInt(7) returns 0 to 6, one per case, so every roll sets both images. Background and
        // icon numbers are paired but not equal; for example, case 1 uses background 5 with icon
        // 4.
        int i = random.nextInt(7);
        switch (i) {
            case 0:
                backgroundView.setBackgroundResource(R.drawable.im_billing_promotion_1);
                imageView.setImageResource(R.drawable.im_billing_promotion_icon1);
                break;
            case 1:
                backgroundView.setBackgroundResource(R.drawable.im_billing_promotion_5);
                imageView.setImageResource(R.drawable.im_billing_promotion_icon4);
                break;
            case 2:
                backgroundView.setBackgroundResource(R.drawable.im_billing_promotion_2);
                imageView.setImageResource(R.drawable.im_billing_promotion_icon5);
                break;
            case 3:
                backgroundView.setBackgroundResource(R.drawable.im_billing_promotion_4);
                imageView.setImageResource(R.drawable.im_billing_promotion_icon3);
                break;
            case 4:
                backgroundView.setBackgroundResource(R.drawable.im_billing_promotion_6);
                imageView.setImageResource(R.drawable.im_billing_promotion_icon6);
                break;
            case 5:
                backgroundView.setBackgroundResource(R.drawable.im_billing_promotion_0);
                imageView.setImageResource(R.drawable.im_billing_promotion_icon0);
                break;
            case 6:
                backgroundView.setBackgroundResource(R.drawable.im_billing_promotion_3);
                imageView.setImageResource(R.drawable.im_billing_promotion_icon2);
                break;
        }
    }
}
