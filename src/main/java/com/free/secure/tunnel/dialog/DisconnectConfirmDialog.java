/*
 * Shows a non-cancelable confirm dialog with a message, an ad view and OK/Cancel buttons, and
 * forwards the chosen button to the inherited listener after closing itself.
 */
package com.free.secure.tunnel.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.free.ads.fragment.ExitNativeNoLoadAdView;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.secure.tunnel.R;

public class DisconnectConfirmDialog extends CommonBaseSafeDialog implements View.OnClickListener {

  public ExitNativeNoLoadAdView exitNativeNoLoadAdView;

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Both buttons dismiss first and only then notify mListener; when it is null the click just
    // closes the dialog.
    if (id == R.id.btn_cancel) {
      dismissDialog();
      if (mListener != null) {
        mListener.onCancel();
      }
    } else if (id == R.id.btn_ok) {
      dismissDialog();
      if (mListener != null) {
        mListener.onConfirm();
      }
    }
  }

  private void dismissDialog() {
    dismiss();
  }

  public DisconnectConfirmDialog(Activity activity, int messageResId) {
    this(activity, activity.getString(messageResId));
  }

  public DisconnectConfirmDialog(Activity activity, String message) {
    super(activity, R.style.CommonDialogStyle);
    // Back press and outside touches do not close it, so one of the two buttons is the way out.
    setCancelable(false);
    showAnim = false;
    setContentView(R.layout.dialog_common_with_ad);
    TextView tvMessage = findViewById(R.id.tv_message);
    //AD
    exitNativeNoLoadAdView = findViewById(R.id.exit_native_no_load_ad_layout);
    exitNativeNoLoadAdView.setAdTheme(1);
    // If the message or buttons can't be bound, the dialog dismisses itself instead of staying
    // open without working buttons.
    try {
      tvMessage.setText(message);
      findViewById(R.id.btn_ok).setOnClickListener(this);
      findViewById(R.id.btn_cancel).setOnClickListener(this);
    } catch (Exception e) {
      e.printStackTrace();
      dismiss();
    }
  }

  public static DisconnectConfirmDialog showDialog(Activity activity, int messageResId) {
    DisconnectConfirmDialog dialog = new DisconnectConfirmDialog(activity, messageResId);
    dialog.show();
    return dialog;
  }
}
