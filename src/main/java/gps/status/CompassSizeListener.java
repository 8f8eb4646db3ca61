/*
 * Sizes the compass once, before the first draw: the listener removes itself, then makes the
 * compass a square of 85% of its parent's height and records 90% as panelSize.
 */
package gps.status;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class CompassSizeListener implements ViewTreeObserver.OnPreDrawListener {
	public final GpsStatusPanel owner;

	public CompassSizeListener(GpsStatusPanel gpsPanel) {
		owner = gpsPanel;
	}

	@Override
	public boolean onPreDraw() {
		if (owner.compassParent.getViewTreeObserver().isAlive())
			owner.compassParent.getViewTreeObserver().removeOnPreDrawListener(this);

		int parentHeight = owner.compassParent.getHeight();
		// Integer maths multiplies first, so a 401 px parent gives 340.
		owner.compassSize = 85 * parentHeight / 100;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) owner.compassView.getLayoutParams();
		params.height = params.width = owner.compassSize;
		owner.compassView.setLayoutParams(params);
		owner.panelSize = 90 * parentHeight / 100;
		return true;
	}
}
