/*
 * Turns accelerometer and magnetometer events into a compass heading in degrees and displays it.
 * Each event adds its sensor's three axes to a running average. The two averages then give a
 * rotation matrix, and the heading is read from that matrix. The heading is shifted by the
 * magnetic declination when true north is chosen in the shared settings, then wrapped into 0 to
 * 360. It rotates the rose image and sets both labels, and the previous heading is kept so each
 * animation starts where the last one ended.
 */
package app.compass;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.tools.UnitConverter;

import java.util.Locale;

public final class CompassListener implements SensorEventListener {
    public final float[] acceleration = new float[3];
    public final float[] magnetic = new float[3];
    public final SensorManager sensorManager;
    public ImageView roseImage;
    public TextView degreeLabel;
    public TextView detailLabel;
    public final Sensor accelSensor;
    public final Sensor magnetSensor;
    public float azimuth = 0.0f;
    public float previousAzimuth = 0.0f;

    @Override public final void onSensorChanged(SensorEvent event) {
        // Both sensors report through this one listener, and the lock keeps the averages, azimuth
        // and previousAzimuth consistent while one event updates them.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                acceleration[0] = acceleration[0] * 0.97f;
                // Exponential smoothing: the old value keeps 0.97 of its weight and the new sample
                // gets about 0.03, so with the average at 0 a reading of 10 raises it to 0.3.
                acceleration[0] = acceleration[0] + (0.029999971f * event.values[0]);
                acceleration[1] = acceleration[1] * 0.97f;
                acceleration[1] = acceleration[1] + (0.029999971f * event.values[1]);
                acceleration[2] = acceleration[2] * 0.97f;
                acceleration[2] = acceleration[2] + (0.029999971f * event.values[2]);
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetic[0] = magnetic[0] * 0.97f;
                magnetic[0] = magnetic[0] + (0.029999971f * event.values[0]);
                magnetic[1] = magnetic[1] * 0.97f;
                magnetic[1] = magnetic[1] + (0.029999971f * event.values[1]);
                magnetic[2] = magnetic[2] * 0.97f;
                magnetic[2] = magnetic[2] + (0.029999971f * event.values[2]);
            }

            float[] R = new float[9];
            float[] RC = new float[9];
            // The call reports failure when the inputs are too weak to define an orientation, as
            // in the first events while both averages are still near zero; nothing is updated
            // then.
            boolean success = SensorManager.getRotationMatrix(R, RC, acceleration, magnetic);

            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                // getOrientation gives the azimuth in radians from -π to π, so this is -180 to 180
                // degrees before correction.
                azimuth = (float) Math.toDegrees((double) orientation[0]);
                final boolean isTrueNorth = CompassSettings.getInstance().isTrueNorth;
                final GeomagneticField field = CompassSettings.getInstance().geomagneticField;
                if (isTrueNorth && field != null) {
                    azimuth += field.getDeclination();
                }
                // Adding 360 before the remainder maps negatives into range: -90 becomes 270,
                // while 184 stays 184.
                azimuth = (azimuth + 360) % 360;

                if (roseImage != null) {
                    // The angles are negated so the rose turns opposite to the device, around the
                    // image's centre.
                    Animation rotateAnim = new RotateAnimation(
                        -previousAzimuth, -azimuth,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    );

                    previousAzimuth = azimuth; // Store new azimuth as previous for next call
                    rotateAnim.setDuration(500);
                    rotateAnim.setRepeatCount(0);
                    // Fill-after keeps the final angle once the 500 ms animation ends; without it
                    // the image would return to its unrotated pose.
                    rotateAnim.setFillAfter(true);
                    roseImage.startAnimation(rotateAnim);
                }
                updateLabels();
            }
        }
    }

    public CompassListener(FragmentActivity manager) {
        sensorManager = (SensorManager) manager.getSystemService(Context.SENSOR_SERVICE);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public final void updateLabels() {
        if (degreeLabel != null) {
            degreeLabel.setText(String.format("%d°", (int) azimuth));
        }
        // detailLabel is used without a null check, so it must be set before the first successful
        // reading; the int cast truncates, so 359.7 shows as 359.
        detailLabel.setText(String.format(Locale.US, "%d°%s", (int) azimuth, UnitConverter.getCompassDirection((int) azimuth)));
    }

    @Override public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
