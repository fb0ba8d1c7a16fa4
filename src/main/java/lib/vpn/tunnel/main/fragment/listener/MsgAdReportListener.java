/*
 * A subclass with no changes, so a close here also opens the stop report for the fragment.
 */
package lib.vpn.tunnel.main.fragment.listener;

import com.free.secure.tunnel.main.fragment.ConnectFragment;

/**
 * The disconnect flow's fallback ad listener; it goes on the same way as AdReportListener.
 */
public class MsgAdReportListener extends AdReportListener {
    public MsgAdReportListener(ConnectFragment fragment) {
        super(fragment);
    }
}
