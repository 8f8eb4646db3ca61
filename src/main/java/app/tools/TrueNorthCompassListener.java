/*
 * Computes a compass heading from smoothed accelerometer and magnetometer readings, optionally
 * corrected to true north. Each event updates gravity or geomagnetic and builds a rotation matrix
 * and an azimuth. When the shared AppState has trueNorthEnabled set and holds a geomagneticField,
 * that field's declination is added before the azimuth is wrapped to 0 up to 360. The heading then
 * turns an optional compassImage and fills headingText with degrees followed by a cardinal letter
 * at 71% size. The class never registers itself with the SensorManager.
 */
package app.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.billing2.TextFormatter;

public final class TrueNorthCompassListener implements SensorEventListener {

    /**
     * Filtered sensor vectors that start at zero and carry over between events; an event changes
     * only the array for its own sensor type.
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

    public TrueNorthCompassListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Either sensor may be null on a device that lacks it, since getDefaultSensor returns null
        // in that case.
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this) {
            // Each new reading contributes 3% to the running value, so the heading follows slowly
            // and jitter is damped.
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
            float[] R = new float[9];
            float[] I = new float[9];
            // Returns false while gravity is too weak, as in the first events after starting from
            // zero, and then the heading stays unchanged.
            boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                azimuth = (float) Math.toDegrees(orientation[0]);
                // AppState is read on every event, so toggling trueNorthEnabled or replacing
                // geomagneticField takes effect on the next reading.
                if (AppState.getInstance().trueNorthEnabled && AppState.getInstance().geomagneticField != null) {
                    azimuth += AppState.getInstance().geomagneticField.getDeclination();
                }
                // Declination is added before wrapping: a magnetic -10 with a +5 declination gives
                // -5, then 355.
                azimuth = (azimuth + 360) % 360;
                // Animate compass rotation if image is available
                if (compassImage != null) {
                    // Animates about the image center from the previous negated heading to the new
                    // one, so the dial turns opposite to the device.
                    RotateAnimation ra = new RotateAnimation(
                            -lastAzimuth,
                            -azimuth,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    // Updated before the animation starts, so the next animation begins at this
                    // one's end angle.
                    lastAzimuth = azimuth;
                    ra.setDuration(500);
                    ra.setRepeatCount(0);
                    ra.setFillAfter(true);
                    compassImage.startAnimation(ra);
                }
                updateHeadingText();
            }
        }
    }

    // Updates the heading text based on azimuth, with the cardinal direction shown smaller
    public void updateHeadingText() {
        // Example: azimuth 355.7 gives "355 " with its trailing space, then "N". The span starts
        // at 4, the length of "355 ", and ends at 5, so only the letter is shrunk.
        if (headingText != null) {
            String degrees = String.format(Locale.US, "%d ", (int) azimuth);
            String cardinal = UnitConverter.getCompassDirection((int) azimuth);
            SpannableString spannable = new SpannableString(TextFormatter.concat(degrees, cardinal));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.71f);
            spannable.setSpan(relativeSizeSpan, degrees.length(), degrees.length() + cardinal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            headingText.setText(spannable);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

}
