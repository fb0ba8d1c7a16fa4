/*
 * Answers the dialog with one statistics event per button, and leaves the positive and negative
 * clicks to their default mapping onto onConfirm and onCancel, so each button sends exactly one
 * event.
 */
package lib.vpn.tunnel.main.fragment.listener;

import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.secure.tunnel.main.fragment.ConnectFragment;

import app.core.stats.AdStatsReporter;

/**
 * The region restriction dialog's listener: the user's answer goes to the statistics, after the
 * "ClickConnectBan" that opened it.
 */
public class DialogReportListener implements CommonBaseSafeDialog.DialogActionListener {
    public final ConnectFragment fragment;

    public DialogReportListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // The two answers have different event names, so they can be counted apart.
        AdStatsReporter.report("ClickConnectBanDialogOK");
    }

    @Override
    public void onCancel() {
        AdStatsReporter.report("ClickConnectBanDialogCancel");
    }
}
