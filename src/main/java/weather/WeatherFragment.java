/*
 * While resumed, the fragment is a WeatherManager listener and owns a LocationTracker. Each fix
 * triggers a weather fetch, and the loaded data comes back to onWeatherLoaded, which formats it by
 * the barometer preferences' unit name. onPause undoes both, so no results arrive while the
 * fragment is paused.
 */
package weather;

import android.content.Context;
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

import app.format.CoordinateFormat;
import app.weather.WeatherData;
import app.weather.WeatherListener;
import app.weather.WeatherManager;

/**
 * Weather tab: the weather at the fix from the app's weather client, in the tool's unit system.
 */
public class WeatherFragment extends Fragment implements WeatherListener, LocationTracker.LocationListener2 {
    public LiActivity activity;
    public LocationTracker locationTracker;
    public TextView cityText, temperatureText, detailsText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LiActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.li_fragment_weather, container, false);
        cityText = view.findViewById(R.id.weatherCity);
        temperatureText = view.findViewById(R.id.weatherTemperature);
        detailsText = view.findViewById(R.id.weatherDetails);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WeatherManager.getInstance().listeners.add(this);
        if (locationTracker == null) {
            locationTracker = new LocationTracker(activity);
            // Created once and reused on later resumes; only its updates are started and stopped.
            locationTracker.callback = this;
        }
        locationTracker.startUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        WeatherManager.getInstance().listeners.remove(this);
        // Non-null here, because onResume runs before onPause and creates it.
        locationTracker.stopUpdates();
    }

    @Override
    public void onLocationResolved(Location location) {
        // Every fix asks for fresh weather; nothing here limits how often.
        WeatherManager.getInstance().fetchWeather(location);
    }

    @Override
    public void onWeatherLoaded(WeatherData weather) {
        // Metric applies only when the stored unit name equals the metric label; any other value
        // shows imperial.
        boolean metric = activity.barometerPrefs.getUnitName().equals(activity.getString(R.string.metric));
        cityText.setText(weather.city + "\n" + weather.condition);
        // The source temperature is taken as Fahrenheit: the metric branch passes temp with −32, 5
        // and 9, the offset and ratio of °F to °C, to convertLinear.
        temperatureText.setText(metric ? CoordinateFormat.convertLinear(weather.temp, -32, 5, 9) + " °C" : weather.temp + " °F");
        // Wind arrives in mph: 10 mph × 1.609344 = 16.09, shown as 16 km/h. Pressure is shown as
        // rounded hPa in both systems.
        detailsText.setText("Wind " + (metric ? Math.round(weather.windSpeed * 1.609344) + " km/h" : Math.round(weather.windSpeed) + " mph")
                + "\nPressure " + Math.round(weather.pressure) + " hPa");
    }

    @Override
    public void onFailure() {
        // Only the city line changes; the temperature and details keep their earlier text.
        cityText.setText("No weather data");
    }
}
