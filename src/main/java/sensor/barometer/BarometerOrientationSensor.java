/*
 * Derives a smoothed compass heading in degrees from the accelerometer and the magnetometer and
 * hands it to the listener field, if one is set. The constructor only looks up the two default
 * sensors from the activity's SensorManager; this object gets events once a caller registers it
 * for them. Each event updates the filtered copy for its own sensor, then both copies feed
 * getRotationMatrix, whose false result skips the callback.
 */
package sensor.barometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.normerex.smarttools.nova.barometer.LiActivity;

import app.map.CompassListener;

public final class BarometerOrientationSensor implements SensorEventListener{
 /**
  * SMOOTHING_FACTOR is about 0.03 and ALPHA about 0.97, so a step from 0 to 10 on one axis moves
  * the filtered value only to about 0.3 after one event.
  */
 private static final float SMOOTHING_FACTOR = 1.0f - 0.97f;
 private static final float ALPHA = 1.0f - SMOOTHING_FACTOR;
 public final Sensor accelerometer;
 public final Sensor magnetometer;
 public final float[] accelValues = new float[3];
 public final float[] magnetValues = new float[3];
 public final float[] rotationMatrix = new float[9];
 public final float[] inclinationMatrix = new float[9];
 public final SensorManager sensorManager;


 @Override
 public void onAccuracyChanged(Sensor sensor, int accuracy) {
 }

 // Receives each smoothed azimuth; the Map tab's CompassListener turns the compass image
 public interface BarometerOrientationListener {
  void onHeadingChanged(float heading);
 }

 public BarometerOrientationListener listener;

 public BarometerOrientationSensor(LiActivity context) {
  sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
  magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
 }

 @Override
 public void onSensorChanged(SensorEvent event) {
  // The lock guards the shared filter arrays and matrices across the update and the read that
  // follows.
  synchronized (this) {
   if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
    accelValues[0] = accelValues[0] * ALPHA + SMOOTHING_FACTOR * event.values[0];
    accelValues[1] = accelValues[1] * ALPHA + SMOOTHING_FACTOR * event.values[1];
    accelValues[2] = accelValues[2] * ALPHA + SMOOTHING_FACTOR * event.values[2];
   }

   if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
    magnetValues[0] = magnetValues[0] * ALPHA + SMOOTHING_FACTOR * event.values[0];
    magnetValues[1] = magnetValues[1] * ALPHA + SMOOTHING_FACTOR * event.values[1];
    magnetValues[2] = magnetValues[2] * ALPHA + SMOOTHING_FACTOR * event.values[2];
   }

   boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues);
   if (success) {
    float[] orientation = new float[3];
    SensorManager.getOrientation(rotationMatrix, orientation);
    float azimuth = (float) Math.toDegrees(orientation[0]);
    // Normalising to the range 0 to 360 turns, say, −30° into 330°.
    azimuth = (azimuth + 360) % 360;

    if (listener != null) {
     listener.onHeadingChanged(azimuth);
    }
   }
  }
 }
}
