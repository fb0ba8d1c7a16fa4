/*
 * Forwards a loader's callbacks to an ExitNativeAdView. Start shows loading, success stores the ad
 * and shows it, and failure stops loading, hides the view and reports the error code keyed by the
 * view's adPlaceId.
 */
package app.ads.fragment;

import com.free.ads.bean.AdObject;
import com.free.ads.fragment.ExitNativeAdView;

import app.ads.loader.listener.AdLoadListener;
import app.core.stats.AdStatsReporter;

public class ExitNativeAdListener implements AdLoadListener {

    public final ExitNativeAdView exitView;

    public ExitNativeAdListener(ExitNativeAdView exitView) {
        this.exitView = exitView;
    }

    @Override
    public void onLoadStart() {
        ExitNativeAdView.startLoading(exitView);
    }

    @Override
    public void onLoadSuccess(AdObject adObject) {
        exitView.adObject = adObject;
        exitView.showAd();
    }

    @Override
    public void onLoadFailed(int adErrorCode) {
        ExitNativeAdView.stopLoading(exitView);
        exitView.hide();
        // 上报统计
        AdStatsReporter.reportEvent(exitView.adPlaceId + "_code=" + adErrorCode);
    }
}
