/*
 * When the countdown animation ends, turns a CircleProgressView into a close control by showing
 * its close state and attaching the given click listener. The start, cancel and repeat callbacks
 * do nothing.
 */
package ads.splash.ui;

import android.animation.Animator;

import app.ads.loader.listener.AdClickListener;

import com.free.ads.view.CircleProgressView;

public final class CircleCloseAnimListener implements Animator.AnimatorListener {
	public final CircleProgressView view;
	public final AdClickListener clickListener;

	public CircleCloseAnimListener(CircleProgressView view, AdClickListener clickListener) {
		this.view = view;
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setShowClose(true);
		// The listener is attached only at the end of the animation, so this class leaves the view
		// without a click handler while the countdown runs.
		view.setOnClickListener(clickListener);
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
