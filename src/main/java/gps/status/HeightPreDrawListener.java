/*
 * Before the first draw, removes itself so it runs once, then gives the satellite adapter the
 * list's height as snrScale, the full range its bars are sized against.
 */
package gps.status;

import android.view.ViewTreeObserver;

public final class HeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final GpsStatusPanel owner;

	public HeightPreDrawListener(GpsStatusPanel gpsPanel) {
		owner = gpsPanel;
	}

	@Override
	public boolean onPreDraw() {
		if (owner.satelliteList.getViewTreeObserver().isAlive())
			owner.satelliteList.getViewTreeObserver().removeOnPreDrawListener(this);
		owner.satelliteAdapter.snrScale = owner.satelliteList.getHeight();
		return true;
	}
}
