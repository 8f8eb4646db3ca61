/*
 * On each azimuth reading, both images are animated from their last angles to new ones, and the
 * new angles are stored for the next reading.
 */
package app.waypoint.navigate;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import logging.ErrorLogger;
import sensor.OrientationListener;

/**
 * Turns the compass against the heading (magnetic azimuth plus the declination at the fix) and
 * the target arrow to the bearing of the way point as seen from that heading.
 */
public final class AdapterLocationListener implements OrientationListener.AzimuthListener {
	public final NavigateFragment fragment;

	public AdapterLocationListener(NavigateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAzimuthChanged(float azimuth) {
		try {
			// Without a geomagnetic field, the magnetic azimuth is used as it is. Example: an
			// azimuth of 80 and a declination of 5 give a heading of 85, and an arrowAngle of 90
			// then turns the arrow to 5 degrees.
			float heading = azimuth + (fragment.geomagneticField != null ? fragment.geomagneticField.getDeclination() : 0);
			rotate(fragment.compassImage, -fragment.lastHeading, -heading);
			rotate(fragment.arrowImage, fragment.lastAngle - fragment.lastHeading, fragment.arrowAngle - heading);
			fragment.lastAngle = fragment.arrowAngle;
			fragment.lastHeading = heading;
		} catch (Exception e) {
			ErrorLogger.getInstance().log(e);
		}
	}

	public static void rotate(View view, float from, float to) {
		Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200L);
		// fillAfter keeps the final rotation after the 200 ms run, and the 0.5, 0.5 pivot turns
		// the view about its centre.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
