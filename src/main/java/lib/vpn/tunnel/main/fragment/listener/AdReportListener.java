/*
 * Ignores clicks and, on close, calls ConnectFragment.startReport with the fragment, "action_stop"
 * and false.
 */
package lib.vpn.tunnel.main.fragment.listener;

import com.free.secure.tunnel.main.fragment.ConnectFragment;

import app.ads.loader.listener.AdInteractionListener;

/**
 * The disconnect ad's listener: when the ad closes, the stopped connection's report opens, without
 * another close ad.
 */
public class AdReportListener implements AdInteractionListener {
    /**
     * Kept so the report can open from this fragment once the ad closes.
     */
    public final ConnectFragment fragment;

    public AdReportListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        ConnectFragment.startReport(fragment, "action_stop", false);
    }
}
