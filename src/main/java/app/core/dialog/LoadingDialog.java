/*
 * A ProgressDialog under the app's own type, styled by the theme resource the caller passes.
 */
package app.core.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner with a message.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
