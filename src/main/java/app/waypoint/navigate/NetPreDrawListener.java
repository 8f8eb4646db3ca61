/*
 * Runs once, on the first pre-draw, when widths and heights are known, and then removes itself.
 */
package app.waypoint.navigate;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Places the five horizontal grid lines around the middle of the grid, as far apart as the
 * vertical lines (a fifth of the width), so the grid is made of squares.
 */
public final class NetPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final NavigateFragment fragment;

	public NetPreDrawListener(NavigateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw() {
		fragment.verticalNetLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		// Integer division truncates, so a width of 503 still gives a step of 100.
		int step = fragment.verticalNetLayout.getWidth() / 5;
		int middle = fragment.mapNetLayout2.getHeight() / 2;
		LinearLayout[] lines = {fragment.horizontalLineOne, fragment.horizontalLineTwo, fragment.horizontalLineThree,
				fragment.horizontalLineFour, fragment.horizontalLineFive};
		for (int i = 0; i < lines.length; i++) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lines[i].getLayoutParams();
			// Line i sits (i - 2) steps from the middle. A width of 500 and a height of 600 give a
			// step of 100, a middle of 300, and top margins of 100, 200, 300, 400 and 500.
			params.topMargin = middle + (i - 2) * step;
			lines[i].setLayoutParams(params);
		}
		return true;
	}
}
