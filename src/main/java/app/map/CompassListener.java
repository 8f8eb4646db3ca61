/*
 * Animates MapFragment's compass image to each new sensor heading over 200 ms, and stores the
 * applied heading in the fragment so the next rotation starts from it.
 */
package app.map;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import logging.ErrorLogger;
import sensor.barometer.BarometerOrientationSensor;

public final class CompassListener implements BarometerOrientationSensor.BarometerOrientationListener {

    public final MapFragment fragment;

    public CompassListener(MapFragment mapFragment) {
        fragment = mapFragment;
    }

    @Override
    public void onHeadingChanged(float heading) {
        try {
            try {
                // Negated angles turn the image against the heading. Pivot type 1 with 0.5 is the
                // image's own centre, so going from heading 30 to 90 turns it from -30 to -90
                // degrees.
                Animation animation = new RotateAnimation(-fragment.compassRotation, -heading, 1, 0.5F, 1, 0.5F);
                animation.setDuration(200L);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                fragment.compassImage.startAnimation(animation);
                fragment.compassRotation = heading;
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
}
