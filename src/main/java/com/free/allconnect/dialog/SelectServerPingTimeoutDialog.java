/*
 * Tells the user that a ping failed, choosing server or country wording from type. OK calls the
 * listener's positive callback and Cancel calls its negative one. Cancelling the dialog by back or
 * an outside touch also reports negative. type is read only in onCreate, so it must be set before
 * the dialog is first shown.
 */
package com.free.allconnect.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.free.allconnect.R;
import com.free.base.dialog.CommonBaseSafeDialog;

/**
 * 用户手动选择的节点或者国家 ping 失败
 */
public class SelectServerPingTimeoutDialog extends CommonBaseSafeDialog implements View.OnClickListener {
    public static final String TYPE_SERVER = "type_server";
    public static final String TYPE_COUNTRY = "type_country";

    /**
     * Defaults to TYPE_SERVER. Any value other than TYPE_SERVER, null included, selects the
     * country texts, because TextUtils.equals(null, TYPE_SERVER) is false.
     */
    public String type = TYPE_SERVER;

    public SelectServerPingTimeoutDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
    }

    public SelectServerPingTimeoutDialog(Activity activity, String type) {
        super(activity, R.style.dialog_untran);
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_ok_btn) {
            // Both buttons act only when a listener is set. Without one, a click neither dismisses
            // the dialog nor calls back.
            if (mListener != null) {
                showExitAnim(false);
                // The dialog is dismissed before the callback runs, so the listener is free to
                // show another dialog.
                dismiss();
                mListener.onPositiveClick();
            }
        } else if (id == R.id.action_cancel_btn) {
            if (mListener != null) {
                dismiss();
                mListener.onNegativeClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_server_ping_timeout_layout);

        TextView tvDialogTitle = findViewById(R.id.tv_dialog_title);
        TextView tvDialogSubTitle = findViewById(R.id.tv_dialog_sub_title);
        // Both text views must exist. If either is missing, neither is set and the layout's own
        // texts stay.
        if (tvDialogTitle != null && tvDialogSubTitle != null) {
            int titleId;
            int tipId;
            // For example, new SelectServerPingTimeoutDialog(activity, TYPE_COUNTRY) fails this
            // test and gets the country title and tips.
            if (TextUtils.equals(type, TYPE_SERVER)) {
                titleId = R.string.selected_server_ping_timeout_title;
                tipId = R.string.selected_server_ping_timeout_tips;
            } else {
                titleId = R.string.selected_country_ping_timeout_title;
                tipId = R.string.selected_country_ping_timeout_tips;
            }
            tvDialogTitle.setText(titleId);
            tvDialogSubTitle.setText(tipId);
        }

        View actionOkBtn = findViewById(R.id.action_ok_btn);
        if (actionOkBtn != null) {
            actionOkBtn.setOnClickListener(this);
        }
        View actionCancelBtn = findViewById(R.id.action_cancel_btn);
        if (actionCancelBtn != null) {
            actionCancelBtn.setOnClickListener(this);
        }

        // This runs when the dialog is cancelled (back or a touch outside), not after the button
        // handlers above, which tell the listener themselves.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onNegativeClick();
                }
            }
        });
    }
}
