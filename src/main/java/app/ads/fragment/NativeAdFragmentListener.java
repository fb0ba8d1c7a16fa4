/*
 * Connects a SyncAdLoader to its NativeAdFragment. Load start activates the fragment, and success
 * hands over the ad and renders it, which deactivates it. Failure deactivates the fragment, hides
 * its view and reports "<placeId>_code=<code>".
 */
package app.ads.fragment;

import com.free.ads.bean.AdObject;

import app.ads.loader.listener.AdLoadListener;
import app.core.stats.AdStatsReporter;

public class NativeAdFragmentListener implements AdLoadListener {

    public final NativeAdFragment fragment;

    public NativeAdFragmentListener(NativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        NativeAdFragment.activate(fragment);
    }

    @Override
    public void onLoadSuccess(AdObject adObject) {
        fragment.adObject = adObject;
        fragment.renderAd();
    }

    @Override
    public void onLoadFailed(int adErrorCode) {
        NativeAdFragment.deactivate(fragment);
        fragment.hideAdView();
        // 上报统计
        AdStatsReporter.reportEvent(fragment.placeId + "_code=" + adErrorCode);
    }
}
