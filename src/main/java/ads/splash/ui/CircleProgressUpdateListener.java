/*
 * Updates a CircleProgressView on every frame from the animator's value. The label shows the value
 * divided by 1000 and truncated, so 2999 shows "2", while the progress gets the raw value.
 */
package ads.splash.ui;

import android.animation.ValueAnimator;

import com.free.ads.view.CircleProgressView;

public final class CircleProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final CircleProgressView view;

	public CircleProgressUpdateListener(CircleProgressView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast needs an animator that yields Integer values.
		int time = (int) animation.getAnimatedValue();
		view.setText(String.valueOf(time / 1000));
		view.setProgress(time);
	}
}
