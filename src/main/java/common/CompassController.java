/*
 * Turns accelerometer and magnetometer readings into a compass heading. onSensorChanged smooths
 * each sensor's values, derives the azimuth from the combined rotation matrix and, if asked,
 * corrects it to true north from AppSettings. It then animates compassImage and rewrites
 * headingText. The listener must receive events from both sensors looked up here, because the
 * matrix needs both smoothed vectors. compassImage and headingText are optional, and a null view
 * is skipped.
 */
package common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public final class CompassController implements SensorEventListener {
    public final SensorManager sensorManager;
    public final Sensor magnetometer;
    public final Sensor accelerometer;

    /**
     * The smoothed vectors start at zero. Until both have built up, getRotationMatrix can fail and
     * the event is dropped.
     */
    public final float[] gravity = new float[3];
    public final float[] geomagnetic = new float[3];

    public float azimuth = 0f;
    /**
     * The angle the image was last animated to, used as the start of the next animation.
     */
    public float previousAzimuth = 0f;

    /**
     * When true, the heading text carries a compass-point suffix such as "NE".
     */
    public boolean cardinalLabels = true;

    public ImageView compassImage;
    public TextView headingText;
    public boolean active;

    public CompassController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // The whole update runs under the instance lock, so the filter state and azimuth change as
        // one step.
        synchronized (this) {
            // Low-pass filter on the raw sensor readings.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // With alpha 0.97, each reading contributes only 3% of its value: a jump from 0 to
                // 10 moves the filtered value to 0.3 after one event.
                final float alpha = .97f;
                gravity[0] = alpha * gravity[0] + (1 - alpha) * sensorEvent.values[0];
                gravity[1] = alpha * gravity[1] + (1 - alpha) * sensorEvent.values[1];
                gravity[2] = alpha * gravity[2] + (1 - alpha) * sensorEvent.values[2];
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                final float alpha = .97f;
                geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * sensorEvent.values[0];
                geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * sensorEvent.values[1];
                geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * sensorEvent.values[2];
            }
            final float[] R = new float[9];
            final float[] I = new float[9];
            // Builds the device rotation from both filtered vectors. On failure the previous
            // azimuth and display stay as they were.
            boolean ok = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
            if (!ok) return;
            final float[] orientation = new float[3];
            SensorManager.getOrientation(R, orientation);
            // orientation[0] is the azimuth in radians, about -π to π, so the degrees here fall
            // roughly in -180 to 180.
            azimuth = (float) Math.toDegrees(orientation[0]);

            final AppSettings s = AppSettings.getInstance();
            // The true-north correction needs both the setting and a declination field; without
            // the field the magnetic heading is used.
            if (s.trueNorth && s.declinationField != null) {
                azimuth += s.declinationField.getDeclination();
            }
            // Wraps the value into 0 up to 360: -30 becomes 330 and 400 becomes 40.
            azimuth = (azimuth + 360f) % 360f;
            if (compassImage != null) {
                // Rotates the image opposite to the heading around its centre, so its north mark
                // keeps pointing north. fillAfter holds the final angle after the 500 ms run.
                final Animation a = new RotateAnimation(
                        -previousAzimuth,
                        -azimuth,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                previousAzimuth = azimuth;
                a.setDuration(500);
                a.setRepeatCount(0);
                a.setFillAfter(true);
                compassImage.startAnimation(a);
            }
            updateHeadingText();
        }
    }

    /**
     * Shows the heading truncated to whole degrees, with a compass-point label when cardinalLabels
     * is set. It does nothing when there is no view.
     */
    public final void updateHeadingText() {
        if (headingText == null) return;
        final String directionText;
        if (cardinalLabels) {
            final int az = (int) azimuth;
            String cardinal;
            // The bands are about 45° wide, centred on each point, and are compared on the
            // truncated integer: 22 is N, 23 is NE, 338 is NW and 339 is N again.
            if (az >= 339 || az <= 22) {
                cardinal = "N";
            } else if (az > 22 && az <= 68) {
                cardinal = "NE";
            } else if (az > 68 && az <= 113) {
                cardinal = "E";
            } else if (az > 113 && az <= 158) {
                cardinal = "SE";
            } else if (az > 158 && az <= 203) {
                cardinal = "S";
            } else if (az > 203 && az <= 248) {
                cardinal = "SW";
            } else if (az > 248 && az <= 293) {
                cardinal = "W";
            } else if (az > 293 && az <= 338) {
                cardinal = "NW";
            } else {
                cardinal = "";
            }
            // Locale.US keeps ASCII digits whatever the device locale; an azimuth of 45.7 prints
            // as "45°NE".
            directionText = String.format(Locale.US, "%d°%s", az, cardinal);
        } else {
            directionText = String.format(Locale.US, "%d°", (int) azimuth);
        }
        headingText.setText(directionText);
    }
}
