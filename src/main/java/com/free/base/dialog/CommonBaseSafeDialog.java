/*
 * Subclasses pass the owning Activity and a theme, register a DialogActionListener for their
 * buttons, and rely on guarded show and dismiss. The animation flags are applied to the window
 * just before each show or dismiss.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the app's dialogs. show does nothing once the owning activity is finishing or destroyed,
 * and dismiss ignores a window that is already gone, so a late callback cannot crash. showAnim and
 * showExitAnim switch the window's enter and exit animations.
 */
public class CommonBaseSafeDialog extends Dialog {
    public final Activity activity;
    public DialogActionListener mListener;
    public boolean showAnim = true;
    public boolean exitAnim = true;

    /**
     * The buttons' callbacks. A positive click is a confirm and a negative click a cancel, unless
     * the listener says otherwise.
     */
    public interface DialogActionListener {
        void onConfirm();

        void onCancel();

        /**
         * Default methods let a listener implement only onConfirm and onCancel; overriding these
         * sends a button elsewhere without touching the other one.
         */
        default void onPositiveClick() {
            onConfirm();
        }

        default void onNegativeClick() {
            onCancel();
        }
    }

    public CommonBaseSafeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    public void setDialogButtonListener(DialogActionListener listener) {
        mListener = listener;
    }

    public void showExitAnim(boolean show) {
        exitAnim = show;
    }

    @Override
    public void show() {
        // Checked first, so a show that arrives after the activity has ended is dropped instead of
        // attaching a window to a finished activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!showAnim && getWindow() != null) {
            // An animation resource of 0 removes the window animation for this show.
            getWindow().setWindowAnimations(0);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!exitAnim && getWindow() != null) {
            // Applied before super.dismiss, so the window closes without an exit animation.
            getWindow().setWindowAnimations(0);
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
