/*
 * Lists every sensor the device reports, with its name, vendor and a colored accuracy label.
 * onCreate builds one string map per sensor in readings, with accuracy starting at -1, and
 * registers this activity as the listener for each sensor. onAccuracyChanged writes each new
 * accuracy into the matching map and rebinds the list, and onDestroy unregisters the listener. The
 * adapter turns each stored accuracy into text and a color through accuracyLabel and
 * accuracyColor, so readings is the only state shared between the sensor callbacks and the
 * display.
 */
package com.normerex.smarttools.nova.compass;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.compass.CompassSettings;

import com.normerex.smarttools.nova.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CompassSensorsActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Each map has the string keys name, vendor and accuracy. The accuracy value must stay a
     * parseable integer, since onBindViewHolder runs Integer.parseInt on it.
     */
    public final ArrayList<HashMap<String, String>> readings = new ArrayList<>();
    public SensorAdapter adapter;
    public SensorManager sensorManager;
    public List<Sensor> sensors;

    public final class SensorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final class SensorViewHolder extends RecyclerView.ViewHolder {
            public final TextView accuracyText;
            public final TextView nameText;
            public final TextView vendorText;

            public SensorViewHolder(View itemView) {
                super(itemView);
                accuracyText = (TextView) itemView.findViewById(R.id.txtAccuracy);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                vendorText = (TextView) itemView.findViewById(R.id.txtVendor);
            }
        }

        public SensorAdapter() {
        }

        @Override
        public int getItemCount() {
            return CompassSensorsActivity.this.readings.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            SensorViewHolder sensorViewHolder = (SensorViewHolder) viewHolder;
            HashMap hashMap = CompassSensorsActivity.this.readings.get(i);
            sensorViewHolder.nameText.setText((CharSequence) hashMap.get("name"));
            sensorViewHolder.vendorText.setText((CharSequence) hashMap.get("vendor"));
            // Example: a stored 2 shows MEDIUM in #FAAC43, while the starting -1 shows an empty
            // label in #FF0000.
            int parseInt = Integer.parseInt((String) hashMap.get("accuracy"));
            sensorViewHolder.accuracyText.setText(CompassSensorsActivity.this.accuracyLabel(parseInt));
            sensorViewHolder.accuracyText.setTextColor(Color.parseColor(CompassSensorsActivity.this.accuracyColor(parseInt)));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SensorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dc_item_sensors, viewGroup, false));
        }
    }

    /**
     * Maps 0 to 3 to UNRELIABLE, WEAK, MEDIUM and HIGH; any other value, including the starting
     * -1, gives an empty string.
     */
    public String accuracyLabel(int i) {
        if (i == 0) {
            return "UNRELIABLE";
        }
        if (i == 1) {
            return "WEAK";
        }
        if (i != 2) {
            return i != 3 ? "" : "HIGH";
        }
        return "MEDIUM";
    }

    /**
     * Returns a hex string for Color.parseColor: 0, 1 and any value outside 0 to 3 give #FF0000, 2
     * gives #FAAC43, and 3 gives #77fe53.
     */
    public String accuracyColor(int i) {
        if (i != 0 && i != 1) {
            if (i == 2) {
                return "#FAAC43";
            }
            if (i != 3) {
                return "#FF0000";
            }
            return "#77fe53";
        }
        return "#FF0000";
    }

    public void btnBack_Click(View view) {
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.dc_activity_sensors);
        // sensor is the value of Context.SENSOR_SERVICE; when the service is null the list stays
        // empty and nothing is registered.
        SensorManager sensorManager2 = (SensorManager) getSystemService("sensor");
        this.sensorManager = sensorManager2;
        if (sensorManager2 != null) {
            // -1 is Sensor.TYPE_ALL, so every sensor is included.
            List sensorList = sensorManager2.getSensorList(-1);
            this.sensors = sensorList;
            if (sensorList.size() > 0) {
                for (Sensor sensor : this.sensors) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("name", sensor.getName());
                    hashMap.put("vendor", sensor.getVendor());
                    // -1 stands for no accuracy reported yet, until onAccuracyChanged replaces it.
                    hashMap.put("accuracy", "-1");
                    this.readings.add(hashMap);
                    // Delay 0 is SENSOR_DELAY_FASTEST. onSensorChanged does nothing, so only the
                    // accuracy callbacks change what is shown.
                    this.sensorManager.registerListener(this, sensor, 0);
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SensorAdapter sensorAdapter = new SensorAdapter();
        this.adapter = sensorAdapter;
        recyclerView.setAdapter(sensorAdapter);
    }

    public final void onAccuracyChanged(Sensor sensor, int i) {
        Iterator<HashMap<String, String>> it = this.readings.iterator();
        while (true) {
            if (it.hasNext()) {
                HashMap next = it.next();
                // Matching is by name and the loop stops at the first hit, so when two sensors
                // share a name only the first map is updated.
                if (sensor.getName().equals((String) next.get("name"))) {
                    next.put("accuracy", String.valueOf(i));
                    break;
                }
            } else {
                break;
            }
        }
        // The whole list is rebound even when no name matched.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SensorManager sensorManager2 = this.sensorManager;
        if (sensorManager2 != null) {
            // The single-argument unregisterListener removes this listener from every sensor
            // registered in onCreate.
            sensorManager2.unregisterListener(this);
        }
    }

    public final void onSensorChanged(SensorEvent sensorEvent) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        CompassSettings.getInstance().applyKeepScreenOn(this);
    }
}
