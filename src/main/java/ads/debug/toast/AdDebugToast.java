/*
 * Builds a short toast showing debug details for one ad: the app name, place and placement ids,
 * the ad source, and a format label chosen from the ad's class. The mode controls how much is
 * shown and where the toast sits. Modes 1 and 2 add load start, finish and elapsed-time rows, and
 * mode 2 also adds a non-empty error message. The constructor only prepares the toast, so callers
 * still call show().
 */
package ads.debug.toast;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.core.utils.common.AppInfo;
import app.core.util.time.TimeFormatter;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbIntAd;
import com.free.ads.bean.FbNativeAd;
import com.free.base.helper.util.Utils;

public class AdDebugToast extends Toast {
    /**
     * adObject and its getAdSourcesBean() result are dereferenced without checks, so neither may
     * be null. The view is inflated with a null parent, so no container layout params are applied
     * to its root.
     */
    public AdDebugToast(AdObject adObject, int mode, String errorMsg) {
        super(Utils.getContext());
        View contentView = LayoutInflater.from(Utils.getContext())
                .inflate(R.layout.ad_debug_toast_view, null);

        ((TextView) contentView.findViewById(R.id.ad_debug_app_name))
                .setText(Utils.getContext().getString(R.string.ad_debug_ad_app_name, AppInfo.getAppName()));
        ((TextView) contentView.findViewById(R.id.ad_debug_ad_place_id))
                .setText(Utils.getContext().getString(R.string.ad_debug_ad_place_id, adObject.getAdPlaceId()));
        ((TextView) contentView.findViewById(R.id.ad_debug_ad_source))
                .setText(Utils.getContext().getString(R.string.ad_debug_ad_source, adObject.getAdSourcesBean().getAdSourceName()));
        ((TextView) contentView.findViewById(R.id.ad_debug_ad_placement_id))
                .setText(Utils.getContext().getString(R.string.ad_debug_ad_placement_id, adObject.getAdSourcesBean().getAdPlaceID()));

        ((TextView) contentView.findViewById(R.id.ad_debug_ad_format))
                .setText(adObject instanceof AdmobIntAd
                        ? Utils.getContext().getString(R.string.ad_debug_ad_format, "Admob Int")
                        : adObject instanceof FbIntAd ? Utils.getContext().getString(R.string.ad_debug_ad_format, "Fb Int")
                        : adObject instanceof FbNativeAd ? Utils.getContext().getString(R.string.ad_debug_ad_format, "Fb Native")
                        : adObject instanceof AdmobUnifiedAdvanceAd
                        ? Utils.getContext().getString(R.string.ad_debug_ad_format, "Admob Advance")
                        : Utils.getContext().getString(R.string.ad_debug_ad_format, "Unknown Format"));


        // The timing rows are made visible only here. For mode 0, or any value other than 1 and 2,
        // they keep the visibility the layout gives them. For example, mode 1 shows the three
        // timing rows but never the error row.
        if (mode == 2 || mode == 1) {
            TextView adLoadStartTimeTextView = contentView.findViewById(R.id.ad_debug_ad_start_load_time);
            adLoadStartTimeTextView.setVisibility(View.VISIBLE);
            adLoadStartTimeTextView.setText(Utils.getContext().getString(R.string.ad_debug_ad_start_load_time,
                    TimeFormatter.format(adObject.getStartLoadTime())));

            TextView adLoadFinishTimeTextView = contentView.findViewById(R.id.ad_debug_ad_finish_load_time);
            adLoadFinishTimeTextView.setVisibility(View.VISIBLE);
            adLoadFinishTimeTextView.setText(Utils.getContext().getString(R.string.ad_debug_ad_finish_load_time,
                    TimeFormatter.format(adObject.getLoadFinishTime())));


            TextView adConsumeTimeTextView = contentView.findViewById(R.id.ad_debug_ad_load_consume_time);
            adConsumeTimeTextView.setVisibility(View.VISIBLE);
            adConsumeTimeTextView.setText(Utils.getContext().getString(R.string.ad_debug_ad_consume_time,
                    TimeFormatter.duration(adObject.getStartLoadTime(), adObject.getLoadFinishTime(), 1000)));
        }

        // The error row needs both mode 2 and a non-empty message; in mode 2 a null or empty
        // errorMsg leaves it as laid out.
        if (mode == 2 && !TextUtils.isEmpty(errorMsg)) {
            TextView errorMsgTextView = contentView.findViewById(R.id.ad_debug_ad_error_msg);
            errorMsgTextView.setVisibility(View.VISIBLE);
            errorMsgTextView.setText(errorMsg);
        }

        setView(contentView);
        // Mode 0 maps to top and 1 to centre; 2, negatives and every other value map to bottom,
        // all with zero offsets.
        setGravity(mode == 0 ? Gravity.TOP
                : mode == 1 ? Gravity.CENTER : Gravity.BOTTOM, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }
}
