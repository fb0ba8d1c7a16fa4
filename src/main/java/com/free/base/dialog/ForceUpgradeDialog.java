/*
 * Shows an upgrade prompt that the back key cannot dismiss, because cancelable is false. Its
 * single button calls the listener's onConfirm and then dismisses. showDialog builds and shows the
 * dialog in one call.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.free.base.R;

public class ForceUpgradeDialog extends CommonBaseSafeDialog implements OnClickListener {

    public static ForceUpgradeDialog showDialog(Activity activity) {
        ForceUpgradeDialog dialog = new ForceUpgradeDialog(activity);
        dialog.show();
        return dialog;
    }

    public ForceUpgradeDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
        setCancelable(false);
        setContentView(R.layout.dialog_force_upgrade);

        setupViews();
        showExitAnim(false);
    }

    private void setupViews() {
        findViewById(R.id.btnUpgrade).setOnClickListener(this);
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnUpgrade) {
            if (mListener != null) {
                // The listener runs before dismissDialog, so while it runs the dialog is still
                // showing.
                mListener.onConfirm();
            }
            dismissDialog();
        }
    }

}
