/*
 * The listener removes itself before anything else, so it runs on one pre-draw only. Changing the
 * layout params asks for a new layout, which would otherwise call it again on every pass.
 */
package app.waypoint.navigate;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Makes the compass layout square, as wide as it is laid out, on the first pass.
 */
public final class CompassPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final NavigateFragment fragment;

	public CompassPreDrawListener(NavigateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw() {
		fragment.compassLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		ViewGroup.LayoutParams params = fragment.compassLayout.getLayoutParams();
		params.height = fragment.compassLayout.getWidth();
		fragment.compassLayout.setLayoutParams(params);
		// Returning true lets the current frame go on drawing.
		return true;
	}
}
