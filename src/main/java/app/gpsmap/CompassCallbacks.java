/*
 * Turns each orientation reading into a 200 ms rotation of the map fragment's compass dial, and
 * turns every satellite label the opposite way. The listener holds the fragment as a plain Object,
 * casts it on each call, and stores the new azimuth back into it as the start angle for the next
 * animation.
 */
package app.gpsmap;

import android.view.View;
import android.view.animation.RotateAnimation;

import com.normerex.smarttools.nova.R;

import logging.ErrorLogger;

import gps.status.GpsOrientationSensor.GpsOrientationListener;

public final class CompassCallbacks implements GpsOrientationListener {
    public final Object target;

    @Override
    public final void onOrientationChanged(float azimuth) {
        SatelliteMapFragment satelliteMapFragment = (SatelliteMapFragment) this.target;
        try {
            // The dial turns by the negative azimuth, starting from the last stored angle. Type 1
            // with 0.5f is RELATIVE_TO_SELF, so the dial pivots on its own centre, and fillAfter
            // keeps the final angle once the animation ends.
            RotateAnimation rotateAnimation = new RotateAnimation(-satelliteMapFragment.currentRotation, -azimuth, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setDuration(200L);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setFillAfter(true);
            satelliteMapFragment.compassLayout.startAnimation(rotateAnimation);
            int childCount = satelliteMapFragment.satelliteContainer.getChildCount();
            // Counter-rotate each satellite label so its text stays upright
            for (int index = 0; index < childCount; index++) {
                View infoView = satelliteMapFragment.satelliteContainer.getChildAt(index).findViewById(R.id.satelLiteCompassViewInfo);
                RotateAnimation childAnimation = new RotateAnimation(satelliteMapFragment.currentRotation, azimuth, 1, 0.5f, 1, 0.5f);
                childAnimation.setDuration(200L);
                childAnimation.setRepeatCount(0);
                childAnimation.setFillAfter(true);
                infoView.startAnimation(childAnimation);
            }
            satelliteMapFragment.currentRotation = azimuth;
        } catch (Exception error) {
            ErrorLogger.getInstance().b(error);
        }
    }

    public CompassCallbacks(Object obj) {
        this.target = obj;
    }
}
