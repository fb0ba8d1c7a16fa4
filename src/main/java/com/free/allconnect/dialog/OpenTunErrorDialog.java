/*
 * Shows an error dialog with two buttons. The report button calls the listener's positive callback
 * and the reboot button calls its negative one. Any click routed to onClick closes the dialog,
 * whether or not a listener is set.
 */
package com.free.allconnect.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.free.allconnect.R;
import com.free.base.dialog.CommonBaseSafeDialog;

public class OpenTunErrorDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    public OpenTunErrorDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_report_error_btn) {
            if (mListener != null) {
                mListener.onPositiveClick();
            }
        } else if (id == R.id.action_go_reboot_btn) {
            if (mListener != null) {
                mListener.onNegativeClick();
            }
        }
        // This runs after either branch and also when no listener is set, so a click always closes
        // the dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tun_error_layout);
        View actionReportErrorBtn = findViewById(R.id.action_report_error_btn);
        // If the layout lacks this button, the null check keeps onCreate from throwing; that
        // button then simply gets no handler.
        if (actionReportErrorBtn != null) {
            actionReportErrorBtn.setOnClickListener(this);
        }
        View actionGoRebootBtn = findViewById(R.id.action_go_reboot_btn);
        if (actionGoRebootBtn != null) {
            actionGoRebootBtn.setOnClickListener(this);
        }
    }
}
