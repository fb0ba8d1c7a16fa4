/*
 * Renders a cached ad into a container and reports whether a layout was chosen. The ad is
 * refreshed in AdCacheManager, and the container is cleared and made visible. A layout is then
 * picked by ad class, then place id, then the source's screen setting, then its size setting. Only
 * AdmobUnifiedAdvanceAd and FbNativeAd are handled, and the three-argument overload passes a null
 * click listener.
 */
package ads.splash.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.CommonUtils;
import app.ads.cache.AdCacheManager;
import app.ads.loader.listener.AdClickListener;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbNativeAd;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * admob、facebook ad render manager.
 */
public class AdViewBinder {

	/**
	 * Matching is ordered: a place-id match wins over screen "full", which wins over size "big".
	 * For example, an AdmobUnifiedAdvanceAd with place id "vpn_conn" and screen "full" goes to
	 * inflateAdmobAd through the place-id branch.
	 */
	public static boolean renderAd(AdObject adObject,
								   ViewGroup parentContainer,
								   int mode,
								   AdClickListener clickListener) {
		AdCacheManager.getInstance().refreshAdCache(adObject);
		parentContainer.removeAllViews();
		parentContainer.setVisibility(View.VISIBLE);
		if (adObject instanceof AdmobUnifiedAdvanceAd) {
			if (TextUtils.equals(adObject.getAdPlaceId(), "vpn_shouye2")
					|| TextUtils.equals(adObject.getAdPlaceId(), "vpn_close")) {
				AdmobUnifiedAdvanceAd admobUnifiedAdvanceAd = (AdmobUnifiedAdvanceAd) adObject;
				parentContainer.removeAllViews();
				// A null ad item still returns true, leaving the container empty but visible.
				if (admobUnifiedAdvanceAd.getAdItem() != null) {
					UnifiedNativeAd adItem = admobUnifiedAdvanceAd.getAdItem();
					// style 11: big with CTA, style 12: small, otherwise big
					int layout = admobUnifiedAdvanceAd.getAdStyle() == 11
							? R.layout.ad_admob_adv_unified_big_cta_layout
							: admobUnifiedAdvanceAd.getAdStyle() == 12
							? R.layout.ad_admob_adv_unified_small_layout
							: R.layout.ad_admob_adv_unified_big_layout;
					// With attachToRoot false, the inflated view takes the container's layout
					// params but is not added; addView below does that.
					UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater
							.from(Utils.getContext()).inflate(layout, parentContainer, false);

					CommonUtils.bindAdmobViews(adItem, adView, mode, admobUnifiedAdvanceAd.getAdStyle());

					// Style 12 uses the small layout, so only the big layouts get their media view
					// size adjusted.
					if (admobUnifiedAdvanceAd.getAdStyle() != 12) {
						CommonUtils.adjustMediaViewSizeDefault(adView, adItem, 0.35);
					}

					parentContainer.removeAllViews();
					parentContainer.addView(adView);
				}
				return true;
			} else if (TextUtils.equals(adObject.getAdPlaceId(), "vpn_qidong")
					|| TextUtils.equals(adObject.getAdPlaceId(), "vpn_conn")
					|| TextUtils.equals(adObject.getAdPlaceId(), "vpn_msg")) {
				CommonUtils.inflateAdmobAd((AdmobUnifiedAdvanceAd) adObject, mode, parentContainer, clickListener);
				return true;
			} else if (TextUtils.equals(adObject.getAdSourcesBean().getAdScreen(), "full")) {
				CommonUtils.inflateAdmobAd((AdmobUnifiedAdvanceAd) adObject, mode, parentContainer, clickListener);
				return true;
			} else if (TextUtils.equals(adObject.getAdSourcesBean().getAdSize(), "big")) {
				AdmobUnifiedAdvanceAd admobUnifiedAdvanceAd = (AdmobUnifiedAdvanceAd) adObject;
				parentContainer.removeAllViews();
				if (admobUnifiedAdvanceAd.getAdItem() != null) {
					UnifiedNativeAd adItem = admobUnifiedAdvanceAd.getAdItem();

					// The big size always uses the CTA layout and always resizes the media view,
					// whatever the ad style, unlike the place-id branch above.
					int layout = R.layout.ad_admob_adv_unified_big_cta_layout;
					UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater
							.from(Utils.getContext()).inflate(layout, parentContainer, false);

					CommonUtils.bindAdmobViews(adItem, adView, mode, admobUnifiedAdvanceAd.getAdStyle());

					CommonUtils.adjustMediaViewSizeDefault(adView, adItem, 0.35);

					parentContainer.removeAllViews();
					parentContainer.addView(adView);
				}
				return true;
			}
		} else if (adObject instanceof FbNativeAd) {
			if (TextUtils.equals(adObject.getAdPlaceId(), "vpn_shouye2")
					|| TextUtils.equals(adObject.getAdPlaceId(), "trans_bottom")) {
				CommonUtils.inflateFbBigAd((FbNativeAd) adObject, mode, parentContainer, clickListener);
				return true;
			} else if (TextUtils.equals(adObject.getAdSourcesBean().getAdScreen(), "full")) {
				CommonUtils.inflateFbNativeAd((FbNativeAd) adObject, mode, parentContainer, clickListener);
				return true;
			} else if ("big".equals(adObject.getAdSourcesBean().getAdSize())) {
				CommonUtils.inflateFbBigAd((FbNativeAd) adObject, mode, parentContainer, clickListener);
				return true;
			}
		}
		// This is reached for other AdObject subclasses or when nothing matched. The container has
		// already been cleared and shown, so it stays empty but visible.
		return false;
	}

	public static boolean renderAd(AdObject adObject,
								   ViewGroup parentContainer,
								   int mode) {
		return AdViewBinder.renderAd(adObject, parentContainer, mode, null);
	}
}
