/*
 * When the countdown animation ends, swaps the TextView's countdown text for the plain skip
 * message and attaches the click listener. Only from then on does tapping the text trigger that
 * listener.
 */
package ads.splash.ui;

import android.animation.Animator;
import android.widget.TextView;

import app.ads.loader.listener.AdClickListener;

import com.free.ads.R;

public final class SkipTextAnimListener implements Animator.AnimatorListener {
	public final TextView textView;
	public final AdClickListener clickListener;

	public SkipTextAnimListener(TextView textView, AdClickListener clickListener) {
		this.textView = textView;
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// This replaces whatever the last countdown frame wrote.
		textView.setText(R.string.ad_skip_ads_msg);
		textView.setOnClickListener(clickListener);
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
