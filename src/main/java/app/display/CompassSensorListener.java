/*
 * Turns accelerometer and magnetometer events into a compass heading, shown in whole degrees on a
 * TextView. Each event smooths the readings of its own sensor into a shared three-element array.
 * Both arrays are then combined into a rotation matrix, and its azimuth is normalized and written
 * to headingView when one is set.
 */
package app.display;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public final class CompassSensorListener implements SensorEventListener
{
	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		// Locks the shared filtered arrays so that updating one reading and computing the heading
		// from both arrays happen as one step.
		synchronized (this)
		{
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				// With weight 0.03, a stored 0 and a new sample of 10 give 0 * 0.97 + 10 * 0.03 =
				// 0.3, so readings settle only over many events.
				float alpha = 1 - 0.97f; // Low-pass filter weight of the new sample
				accelerometerValues[0] = accelerometerValues[0] * (1 - alpha) + event.values[0] * alpha;
				accelerometerValues[1] = accelerometerValues[1] * (1 - alpha) + event.values[1] * alpha;
				accelerometerValues[2] = accelerometerValues[2] * (1 - alpha) + event.values[2] * alpha;
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			{
				float alpha = 1 - 0.97f; // Low-pass filter weight of the new sample
				magnetometerValues[0] = magnetometerValues[0] * (1 - alpha) + event.values[0] * alpha;
				magnetometerValues[1] = magnetometerValues[1] * (1 - alpha) + event.values[1] * alpha;
				magnetometerValues[2] = magnetometerValues[2] * (1 - alpha) + event.values[2] * alpha;
			}

			float[] R = new float[9];
			float[] I = new float[9];

			// Runs after an event from either sensor, using the latest filtered values of the
			// other; when no matrix can be computed, the shown heading is left unchanged.
			if (SensorManager.getRotationMatrix(R, I, accelerometerValues, magnetometerValues))
			{
				float[] orientation = new float[3];
				SensorManager.getOrientation(R, orientation);
				float azimuth = (float) Math.toDegrees(orientation[0]);
				// For example, -90 becomes 270 % 360 = 270, while 90 becomes 450 % 360 = 90.
				azimuth = (azimuth + 360) % 360; // Normalize azimuth to range [0, 360)

				if (headingView != null)
				{
					// The cast truncates, so an azimuth of 359.7 is shown as 359.
					headingView.setText(String.format("%d\u00b0", (int) azimuth));
				}
			}
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public final float[] accelerometerValues = new float[3];
	public final float[] magnetometerValues = new float[3];
	public final SensorManager sensorManager;
	public final Sensor accelerometer;
	public final Sensor magnetometer;

	public TextView headingView;
	public CompassSensorListener(FragmentActivity activity)
	{
		// getDefaultSensor returns null when the device lacks that sensor, so accelerometer or
		// magnetometer may be null.
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
}
