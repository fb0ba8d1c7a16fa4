/*
 * Shows the rating layout inside an AlertDialog and, on OK, passes the star count to
 * RateTipsFragment.applyRating, so the card and the dialog share one rating rule.
 * RateTipsDialogListener reports the outcome to the host: onConfirm after OK is handled, and
 * onDismiss whenever the dialog goes away, by any path.
 */
package app.core.common.rate.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.free.base.R;

import app.core.common.rate.fragment.RateTipsFragment;

/**
 * The rating dialog: the same five stars as RateTipsFragment. OK applies the rating as the card
 * does; "key_cancelable" says whether back and outside taps close it.
 */
public class RateTipsDialog extends DialogFragment {
    public static final String TAG = "RateTipsDialog";
    /**
     * May be null; both callbacks check it before use.
     */
    public RateTipsDialogListener rateTipsDialogListener;

    public interface RateTipsDialogListener {
        void onConfirm();

        void onDismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.layout_rate_tips, null);
        // Without arguments the dialog cannot be closed by back or by an outside tap.
        setCancelable(getArguments() != null && getArguments().getBoolean("key_cancelable"));
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                    // Half stars round up: 3.5 becomes 4 and takes the store path, while 3.4
                    // becomes 3 and opens the feedback mail.
                    int level = Math.round(((RatingBar) view.findViewById(R.id.ratingBar)).getRating());
                    RateTipsFragment.applyRating(getActivity(), level);
                    if (rateTipsDialogListener != null) {
                        rateTipsDialogListener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after OK, Cancel, back or an outside tap alike, so after OK the listener gets
        // onConfirm first and then onDismiss.
        super.onDismiss(dialog);
        if (rateTipsDialogListener != null) {
            rateTipsDialogListener.onDismiss();
        }
    }
}
