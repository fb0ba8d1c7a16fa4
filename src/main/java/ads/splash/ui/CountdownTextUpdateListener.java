/*
 * Rewrites a skip-countdown TextView on every frame using ad_skip_ads_count_msg with the value
 * divided by 1000. For example, 4500 fills in 4.
 */
package ads.splash.ui;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.free.ads.R;
import com.free.base.helper.util.Utils;

public final class CountdownTextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public CountdownTextUpdateListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast throws.
        int time = (int) animation.getAnimatedValue();
        String skipAdsText = Utils.getContext().getString(R.string.ad_skip_ads_count_msg, time / 1000);
        textView.setText(skipAdsText);
    }
}
