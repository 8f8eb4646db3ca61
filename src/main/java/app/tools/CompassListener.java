/*
 * Turns accelerometer and magnetometer events into a magnetic compass heading in degrees. Each
 * event smooths its own sensor's readings into gravity or geomagnetic, and both arrays then give a
 * rotation matrix and an azimuth from 0 up to 360. When a caller has set compassImage, it is
 * rotated to the new heading with a half-second animation. When headingText is set, it shows the
 * whole-degree value, with a cardinal letter added if showCardinal is true. The class never
 * registers itself with the SensorManager.
 */
package app.tools;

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

public final class CompassListener implements SensorEventListener {

    /**
     * Low-pass filtered vectors that start at zero and carry over between events; each event
     * updates only the array for its own sensor type.
     */
    public final float[] gravity = new float[3];
    public final float[] geomagnetic = new float[3];

    public final SensorManager sensorManager;
    public final Sensor accelerometer;
    public final Sensor magnetometer;

    public ImageView compassImage;
    public TextView headingText;
    public float azimuth = 0.0f;
    public float lastAzimuth = 0.0f;
    public boolean showCardinal = false;

    /**
     * getDefaultSensor returns null when the device lacks that sensor type, so either Sensor field
     * may be null.
     */
    public CompassListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The lock keeps one event's filter update and its azimuth and lastAzimuth changes from
        // interleaving with another call on this object.
        synchronized (this) {
            // Each reading moves the filtered value 3% of the way toward it. From 0, a reading of
            // 9.8 gives 0.294 on the first update, so the heading settles only after many events.
            final float alpha = 0.97f;
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                gravity[0] = alpha * gravity[0] + (1 - alpha) * sensorEvent.values[0];
                gravity[1] = alpha * gravity[1] + (1 - alpha) * sensorEvent.values[1];
                gravity[2] = alpha * gravity[2] + (1 - alpha) * sensorEvent.values[2];
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * sensorEvent.values[0];
                geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * sensorEvent.values[1];
                geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * sensorEvent.values[2];
            }
            // Recomputed on every event of either type. getRotationMatrix returns false while the
            // gravity vector is too weak, as in the first events while the filtered values are
            // still near zero, and then nothing is updated.
            float[] R = new float[9];
            float[] I = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                // orientation[0] is in radians from -π to π; adding 360 and taking the remainder
                // maps -90 to 270 and leaves 45 at 45.
                azimuth = (float) Math.toDegrees(orientation[0]);
                azimuth = (azimuth + 360) % 360;
                // Animate compass rotation if image is available
                if (compassImage != null) {
                    // Rotating by the negative azimuth turns the image against the device's
                    // heading, pivoting on the image center.
                    RotateAnimation ra = new RotateAnimation(
                            -lastAzimuth,
                            -azimuth,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    // Stored once the animation is built, so the next event animates from where
                    // this one ends.
                    lastAzimuth = azimuth;
                    ra.setDuration(500);
                    ra.setRepeatCount(0);
                    // Keeps the image at its final angle after the 500 ms run instead of snapping
                    // back.
                    ra.setFillAfter(true);
                    compassImage.startAnimation(ra);
                }
                updateHeadingText();
            }
        }
    }

    // Update heading text based on azimuth value and cardinal direction flag
    public void updateHeadingText() {
        if (headingText != null) {
            String text;
            if (showCardinal) {
                String cardinal = UnitConverter.getCompassDirection((int) azimuth);
                text = String.format(Locale.US, "%d°%s", (int) azimuth, cardinal);
            } else {
                text = String.format(Locale.US, "%d°", (int) azimuth);
            }
            headingText.setText(text);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

}
