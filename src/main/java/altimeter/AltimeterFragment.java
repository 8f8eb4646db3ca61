/*
 * Shows two altitudes that update on their own. One is the pressure sensor's reading turned into a
 * height against standard sea-level pressure; the other is the altitude of each GPS fix. Both
 * sources are registered on resume and dropped on pause, so nothing is read while the fragment is
 * hidden. Both end in formatAltitude, which picks metres or feet from the activity's unit setting.
 */
package altimeter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.barometer.LiActivity;
import com.normerex.smarttools.nova.barometer.LocationTracker;

/**
 * Altimeter tab: the altitude from the barometer (standard atmosphere) and the GPS altitude, in
 * metres or feet by the unit system.
 */
public class AltimeterFragment extends Fragment implements SensorEventListener, LocationTracker.LocationListener2 {
    public LiActivity activity;
    public SensorManager sensorManager;
    public LocationTracker locationTracker;
    public TextView pressureAltitudeText, gpsAltitudeText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LiActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.li_fragment_altimeter, container, false);
        pressureAltitudeText = view.findViewById(R.id.altimeterPressureAltitude);
        gpsAltitudeText = view.findViewById(R.id.altimeterGpsAltitude);
        // The sensor manager is fetched here, so onResume, which uses it, relies on the view
        // having been created first.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_NORMAL);
        // The tracker is built once and reused across pauses; only its updates are started and
        // stopped.
        if (locationTracker == null) {
            locationTracker = new LocationTracker(activity);
            locationTracker.callback = this;
        }
        locationTracker.startUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        locationTracker.stopUpdates();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the pressure in hPa. At 1013.25 hPa the computed height is 0 m, and lower
        // pressures give greater heights.
        pressureAltitudeText.setText(formatAltitude(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0])));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationResolved(Location location) {
        // A fix without an altitude leaves the last shown value in place.
        if (location.hasAltitude()) {
            gpsAltitudeText.setText(formatAltitude(location.getAltitude()));
        }
    }

    public String formatAltitude(double metres) {
        // Any unit name other than the metric one falls through to feet.
        if (activity.barometerPrefs.getUnitName().equals(activity.getString(R.string.metric))) {
            return (int) metres + " m";
        }
        // The cast truncates rather than rounds: 100 m is 328.084 ft, shown as "328 f".
        return (int) (metres * 3.28084) + " f";
    }
}
