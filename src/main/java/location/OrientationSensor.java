/*
 * Each accelerometer or magnetometer event updates its own smoothed copy, and once both copies
 * yield a rotation matrix, the azimuth turns compassView. The owner must register this listener
 * for both sensors and set compassView; until then readings are kept but nothing turns.
 */
package location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * Device heading from the accelerometer and magnetometer (smoothed), shown by turning the compass
 * view so that its top points north.
 */
public final class OrientationSensor implements SensorEventListener {
    /**
     * Equals 0.03, so each reading moves the kept value 3% of the way toward itself.
     */
    private static final float SMOOTHING_FACTOR = 1.0f - 0.97f;
    private static final float ALPHA = 1.0f - SMOOTHING_FACTOR;
    public final SensorManager sensorManager;
    public final Sensor accelerometer;
    public final Sensor magnetometer;
    public final float[] accelValues = new float[3];
    public final float[] magnetValues = new float[3];
    public View compassView;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? accelValues : magnetValues;
        for (int i = 0; i < 3; i++) {
            // Low-pass step: kept 10 and reading 20 give 10 × 0.97 + 0.03 × 20 = 10.3.
            values[i] = values[i] * ALPHA + SMOOTHING_FACTOR * event.values[i];
        }
        float[] rotationMatrix = new float[9];
        // getRotationMatrix fails while the vectors are unusable, for example both still zero at
        // start, so the view waits.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues) && compassView != null) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotationMatrix, orientation);
            // The azimuth is in radians from magnetic north; negating it turns the view back so
            // its top points north, e.g. facing 90° east rotates it by −90°.
            compassView.setRotation(-(float) Math.toDegrees(orientation[0]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
