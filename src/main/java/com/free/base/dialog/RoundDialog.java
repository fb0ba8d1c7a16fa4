/*
 * Shows a two-button dialog with a title and subtitle. Each showDialog overload builds and shows
 * it in one call, and every constructor ends in the four-argument String form. A tap on the cancel
 * button or on the root view calls cancel and then onCancel. A tap on OK calls dismiss and then
 * onConfirm.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.free.base.R;
import com.free.base.helper.util.Utils;

public class RoundDialog extends CommonBaseSafeDialog implements OnClickListener {
    public static RoundDialog showDialog(Activity activity, int title, int subTitle) {
        RoundDialog dialog = new RoundDialog(activity, title, subTitle);
        dialog.show();
        return dialog;
    }

    public static RoundDialog showDialog(Activity activity, int title, int subTitle, boolean showCancel) {
        RoundDialog dialog = new RoundDialog(activity, title, subTitle, showCancel);
        dialog.show();
        return dialog;
    }

    public static RoundDialog showDialog(Activity activity, String title, String subTitle) {
        RoundDialog dialog = new RoundDialog(activity, title, subTitle);
        dialog.show();
        return dialog;
    }

    public static RoundDialog showDialog(Activity activity, String title, String subTitle, boolean showCancel) {
        RoundDialog dialog = new RoundDialog(activity, title, subTitle, showCancel);
        dialog.show();
        return dialog;
    }

    /**
     * Strings are resolved through the app-wide context from Utils, not the activity. showCancel
     * defaults to true here, while the three-argument String constructor defaults it to false.
     */
    public RoundDialog(Activity activity, int title, int subTitle) {
        this(activity, Utils.getContext().getString(title), Utils.getContext().getString(subTitle), true);
    }

    public RoundDialog(Activity activity, int title, int subTitle, boolean showCancel) {
        this(activity, activity.getString(title), activity.getString(subTitle), showCancel);
    }

    public RoundDialog(Activity activity, String title, String subTitle) {
        this(activity, title, subTitle, false);
    }

    public RoundDialog(Activity activity, String title, String subTitle, boolean showCancelButton) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.base_dialog_layout);

        TextView tv_title = findViewById(R.id.tv_dialog_title);
        TextView tv_sub_title = findViewById(R.id.tv_dialog_sub_title);
        // If setting the text or wiring any button throws, the exception is printed and the dialog
        // is dismissed rather than left half set up.
        try {
            tv_title.setText(title);
            tv_sub_title.setText(subTitle);

            View btcancel = findViewById(R.id.action_cancel_btn);
            btcancel.setOnClickListener(this);
            // The listener is attached before hiding, so GONE only removes the button from the
            // layout.
            if (!showCancelButton) {
                btcancel.setVisibility(View.GONE);
            }

            findViewById(R.id.action_ok_btn).setOnClickListener(this);
            // The root view counts as cancel, so a tap on the dialog's backdrop that no child
            // consumes behaves like the cancel button.
            findViewById(R.id.dialog_root_view).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_cancel_btn || id == R.id.dialog_root_view) {
            // cancel() also fires any OnCancelListener set on the dialog, in addition to
            // mListener.onCancel.
            cancel();
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (id == R.id.action_ok_btn) {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        }
    }

}
