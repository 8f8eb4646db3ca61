/*
 * Events from both sensors update their own smoothed vectors under a lock on this object. When the
 * pair yields a rotation matrix, the azimuth is normalised to degrees and passed to listener on
 * the thread that delivered the event. The activity must register this object for both sensors and
 * set listener to receive headings.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

/**
 * The way points compass: the azimuth (0 to 360, 0 = magnetic north) from the low-pass filtered
 * accelerometer and magnetometer, handed to the listener after each reading.
 */
public final class OrientationListener implements SensorEventListener {
	private static final float SMOOTHING_FACTOR = 1.0f - 0.97f;
	/**
	 * Each reading keeps 0.97 of the old value, so noise fades over several dozen events.
	 */
	private static final float ALPHA = 1.0f - SMOOTHING_FACTOR;
	public final Sensor accelerometer;
	public final Sensor magnetometer;
	public final float[] accelValues = new float[3];
	public final float[] magnetValues = new float[3];
	public final float[] rotationMatrix = new float[9];
	public final SensorManager sensorManager;

	public interface AzimuthListener {
		void onAzimuthChanged(float azimuth);
	}

	public AzimuthListener listener;

	public OrientationListener(WayPointsMainActivity context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The lock keeps the two vectors and the shared rotationMatrix field consistent if events
		// arrive from more than one thread.
		synchronized (this) {
			float[] values = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? accelValues : magnetValues;
			for (int i = 0; i < 3; i++) values[i] = values[i] * ALPHA + SMOOTHING_FACTOR * event.values[i];
			if (SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues)) {
				float[] orientation = new float[3];
				SensorManager.getOrientation(rotationMatrix, orientation);
				// toDegrees gives −180 to 180; adding 360 and taking the remainder maps −90 to
				// 270, while 90 stays 90.
				float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
				// With no listener set, the heading is computed and dropped.
				if (listener != null) listener.onAzimuthChanged(azimuth);
			}
		}
	}
}
