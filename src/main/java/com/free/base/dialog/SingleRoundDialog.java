/*
 * Shows a confirm or cancel dialog with a single line of text in the title view of a single-title
 * layout. The cancel button is always shown. A tap on cancel or on the root view calls cancel and
 * then onCancel, and OK calls dismiss and then onConfirm.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.free.base.R;

public class SingleRoundDialog extends CommonBaseSafeDialog implements OnClickListener {
    public static SingleRoundDialog showDialog(Activity activity, int subTitle) {
        SingleRoundDialog dialog = new SingleRoundDialog(activity, subTitle);
        dialog.show();
        return dialog;
    }

    public SingleRoundDialog(Activity activity, int subTitle) {
        // The resource id named subTitle is resolved through the activity and becomes the only
        // text, shown in the title view.
        this(activity, activity.getString(subTitle));
    }

    public SingleRoundDialog(Activity activity, String title) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.base_single_title_dialog_layout);

        TextView tv_title = findViewById(R.id.tv_dialog_title);
        // Any failure while setting the text or wiring the buttons is printed, and the dialog is
        // dismissed.
        try {
            tv_title.setText(title);

            View btcancel = findViewById(R.id.action_cancel_btn);
            btcancel.setOnClickListener(this);

            findViewById(R.id.action_ok_btn).setOnClickListener(this);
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
