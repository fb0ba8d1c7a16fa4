/*
 * Full-screen promotional dialog that shows an optional yearly-price tip and a countdown, and
 * reports button taps to a DiscountDialogListener. The static showDialog helpers build and show it
 * in one call. The listener is set afterwards with setDiscountDialogListener, and until then every
 * button only dismisses the dialog.
 */
package com.free.secure.tunnel.iap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.secure.tunnel.R;

import java.util.Calendar;

public class IapDiscountDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    public CountdownView countdownView;
    public TextView tvStartFreeTrialTips;
    public TextView tvTitle;
    public DiscountDialogListener discountDialogListener;
    public String type;
    public static final String TYPE_EXIT_TIPS = "type_exit_tips";
    public static final String TYPE_RECOM_TIPS = "type_recom_tips";

    public String yearPrice;

    public IapDiscountDialog(Activity context, String type) {
        this(context, "type_exit_tips", type);
    }

    public IapDiscountDialog(Activity context, String type, String yearPrice) {
        super(context, R.style.FullScreenDialog);

        this.type = type;
        this.yearPrice = yearPrice;

        // Not cancelable, so the back key and outside taps do not close it; only the four buttons
        // do.
        setCancelable(false);
        setContentView(R.layout.dialog_iap_discount);

        setupViews();
        showExitAnim(false);
    }

    /**
     * When yearPrice is null or empty, the layout's default tip text stays; otherwise yearPrice is
     * formatted into upgrade_to_pro_desc11.
     */
    @SuppressLint("StringFormatInvalid")
    private void setSubsTips() {
        try {
            if (!TextUtils.isEmpty(yearPrice)) {
                if (tvStartFreeTrialTips != null) {
                    String format = getContext().getString(R.string.upgrade_to_pro_desc11, yearPrice);
                    tvStartFreeTrialTips.setText(format);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        tvStartFreeTrialTips = findViewById(R.id.tv_start_free_trial_tips);
        countdownView = findViewById(R.id.countdown_view);
        tvTitle = findViewById(R.id.tv_title);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.extra_btn).setOnClickListener(this);

        setSubsTips();
        try {
            // HOUR_OF_DAY runs 0 to 23, so hour runs 24 down to 1 and the countdown stays within
            // 86,400,000 ms. Example: at 15:40, hour is 9, so the countdown runs 32,400,000 ms and
            // ends at 00:40.
            int hour = 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            countdownView.start(hour * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the countdown before dismissing so it does not keep ticking after the dialog closes.
     */
    private void dismissDialog() {
        countdownView.stop();
        dismiss();
    }

    public static IapDiscountDialog showDialog(Activity context, String type) {
        final IapDiscountDialog dialog = new IapDiscountDialog(context, type);
        dialog.show();
        return dialog;
    }

    public static IapDiscountDialog showDialog(Activity context, String type, String yearPrice) {
        final IapDiscountDialog dialog = new IapDiscountDialog(context, type, yearPrice);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Confirm and extra notify the listener before dismissing; cancel dismisses first; close
        // only dismisses.
        switch (view.getId()) {
            case R.id.close_btn:
                dismissDialog();
                break;
            case R.id.confirm_btn:
                if (discountDialogListener != null)
                    discountDialogListener.onConfirmClick();
                dismissDialog();
                break;
            case R.id.cancel_btn:
                dismissDialog();
                if (discountDialogListener != null)
                    discountDialogListener.onCancelClick();
                break;
            case R.id.extra_btn:
                if (discountDialogListener != null)
                    discountDialogListener.onExtraClick();
                dismissDialog();
                break;
            default:
                break;
        }
    }

    public void setDiscountDialogListener(DiscountDialogListener discountDialogListener) {
        this.discountDialogListener = discountDialogListener;
    }

    /**
     * Each callback fires once per matching tap, before or after the dismissal as ordered in
     * onClick; close has no callback.
     */
    public interface DiscountDialogListener {
        void onCancelClick();

        void onConfirmClick();

        void onExtraClick();
    }
}
