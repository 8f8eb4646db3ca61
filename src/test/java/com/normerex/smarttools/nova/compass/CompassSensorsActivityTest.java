/*
 * Checks that CompassSensorsActivity lists one row for each sensor the SensorManager reports, and
 * that an accuracy change for the barometer shows as MEDIUM in that sensor's row after the list is
 * laid out.
 */
package com.normerex.smarttools.nova.compass;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassSensorsActivityTest {
    @Test
    public void listsTheDevicesSensorsWithTheirAccuracy() {
        Device.setUp();
        CompassSensorsActivity activity = Robolectric.buildActivity(CompassSensorsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recView);
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        assertEquals(sensors.getSensorList(Sensor.TYPE_ALL).size(), list.getAdapter().getItemCount());

        Sensor barometer = sensors.getDefaultSensor(Sensor.TYPE_PRESSURE);
        activity.onAccuracyChanged(barometer, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        list.measure(0, 0);
        // The 4000-pixel-tall layout gives the list room to bind rows down to the barometer, which
        // findViewHolderForAdapterPosition needs.
        list.layout(0, 0, 1080, 4000);
        int row = 0;
        while (!activity.readings.get(row).get("name").equals("Barometer")) row++;
        TextView accuracy = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txtAccuracy);
        assertEquals("MEDIUM", accuracy.getText().toString());
    }
}
