/*
 * Modal dialog shown after a successful subscription. It is not cancelable, so back presses and
 * outside touches do not close it, and its two clickable views are the only ways out. showDialog
 * builds and shows it in one step and returns the shown instance.
 */
package com.free.secure.tunnel.iap;

import android.app.Activity;
import android.view.View;

import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.secure.tunnel.R;

public class IapSubSuccessDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    public IapSubSuccessDialog(Activity context) {
        super(context, R.style.AlertDialog);
        setCancelable(false);
        setContentView(R.layout.dialog_iap_sub_success);
        setupViews();
        showExitAnim(false);
    }


    private void dismissDialog() {
        dismiss();
    }

    private void setupViews() {
        findViewById(R.id.tv_upgrade_btn).setOnClickListener(this);
        findViewById(R.id.imageView2).setOnClickListener(this);
    }

    public static IapSubSuccessDialog showDialog(Activity host) {
        IapSubSuccessDialog dialog = new IapSubSuccessDialog(host);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Both views behave the same way. The inherited mListener, when set, gets onConfirm before
        // the dialog closes.
        switch (v.getId()) {
            case R.id.imageView2:
            case R.id.tv_upgrade_btn:
                if (mListener != null) mListener.onConfirm();
                dismissDialog();
                break;
        }
    }

}
