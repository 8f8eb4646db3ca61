/*
 * Holds the navigate fragment but gives all three animation callbacks empty bodies, so attaching
 * it changes nothing on start, end or repeat.
 */
package app.waypoint.navigate;

import android.view.animation.Animation;

/**
 * Listener of the target arrow's animation; it acts on none of the steps.
 */
public final class AnimationListener implements Animation.AnimationListener {
	public final NavigateFragment fragment;

	public AnimationListener(NavigateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
