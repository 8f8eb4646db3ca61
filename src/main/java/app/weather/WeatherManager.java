/*
 * Keeps one shared manager that remembers the last place asked, when it asked, and the last
 * answer. fetchWeather(Location) uses these to decide whether to reuse the answer or ask again,
 * and its callback stores each answer before handing it to every registered listener.
 * fetchWeather(lat, lng, callback) builds the request, parses the JSON into WeatherData and calls
 * back once.
 */
package app.weather;

import android.location.Location;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's weather client: asks the weather service (its current-weather JSON, in imperial
 * units) through the app's Volley queue. fetchWeather(Location) serves the screens that follow
 * the fix and tells every listener; fetchWeather(lat, lng, callback) is a single request for any
 * place. The service's address is the setting service.weather.
 */
public final class WeatherManager {
    public static final String SERVICE = "https://api.openweathermap.org/data/2.5";
    /** A new fix refetches only once it is this far (m) from the last place asked, or the answer is this old (ms). */
    public static final float REFETCH_DISTANCE = 5000;
    public static final long REFETCH_AGE = 30 * 60 * 1000;

    public static WeatherManager instance;

    public final ArrayList<WeatherListener> listeners = new ArrayList<>();
    public Location lastLocation;
    public long lastFetchTime;
    /** The last answer from fetchWeather(Location), handed again to whoever asks near the same place. */
    public WeatherData lastWeather;

    public static WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    /** Fetches the weather at the fix for the listeners; null fetches again at the last place. */
    public void fetchWeather(Location location) {
        long now = System.currentTimeMillis();
        // A null fix skips the distance and age checks, so it always asks the service again, for
        // the last place.
        if (location == null) {
            location = lastLocation;
            if (location == null) {
                return;
            }
        } else if (lastLocation != null && location.distanceTo(lastLocation) < REFETCH_DISTANCE
                && now - lastFetchTime < REFETCH_AGE) {
            // A fix 3,000 m from the last place ten minutes later reuses the stored answer. If no
            // answer is stored yet, the first request is still under way, and its answer reaches
            // the listeners when it comes.
            if (lastWeather != null) {
                tellWeather(lastWeather);
            }
            return;
        }
        // These are stored before the request goes out, so fixes that arrive while it runs fall
        // within the window and do not ask again.
        lastLocation = location;
        lastFetchTime = now;
        fetchWeather(location.getLatitude(), location.getLongitude(), new WeatherListener() {
            @Override
            public void onWeatherLoaded(WeatherData weather) {
                lastWeather = weather;
                tellWeather(weather);
            }

            @Override
            public void onFailure() {
                // the next fix or unit change asks again
                lastFetchTime = 0;
                // The loop runs over a copy, so a listener may remove itself from listeners during
                // its call without breaking the loop.
                for (WeatherListener listener : new ArrayList<>(listeners)) {
                    listener.onFailure();
                }
            }
        });
    }

    private void tellWeather(WeatherData weather) {
        for (WeatherListener listener : new ArrayList<>(listeners)) {
            listener.onWeatherLoaded(weather);
        }
    }

    /** Asks for the weather at one place; the callback gets the answer or onFailure. */
    public void fetchWeather(double latitude, double longitude, WeatherListener callback) {
        // Locale.US keeps the decimal point, and %.6f sends latitude 51.5 as 51.500000. The base
        // address comes from the service.weather system property when it is set, and from SERVICE
        // otherwise.
        String url = String.format(Locale.US, "%s/weather?units=imperial&lat=%.6f&lon=%.6f",
                System.getProperty("service.weather", SERVICE), latitude, longitude);
        WeatherClient.requestQueue.add(new JsonObjectRequest(url, null, response -> {
            WeatherData weather;
            try {
                // A missing key or a wrong type throws JSONException, which becomes onFailure
                // rather than a partly filled WeatherData.
                weather = parse(response);
            } catch (JSONException e) {
                callback.onFailure();
                return;
            }
            callback.onWeatherLoaded(weather);
        }, error -> callback.onFailure()));
    }

    private static WeatherData parse(JSONObject json) throws JSONException {
        WeatherData weather = new WeatherData();
        JSONObject main = json.getJSONObject("main");
        JSONObject wind = json.getJSONObject("wind");
        JSONObject sys = json.getJSONObject("sys");
        weather.city = json.getString("name");
        // dt is in seconds; multiplying by 1000 gives the milliseconds Date expects.
        weather.date = new Date(json.getLong("dt") * 1000L);
        // Only the first entry of the weather array is read; an empty array throws and ends in
        // onFailure.
        weather.condition = json.getJSONArray("weather").getJSONObject(0).getString("main");
        // Rounds to the nearest degree: 71.6 becomes 72 and 71.4 becomes 71.
        weather.temp = (int) Math.round(main.getDouble("temp"));
        weather.low = (int) Math.round(main.getDouble("temp_min"));
        weather.high = (int) Math.round(main.getDouble("temp_max"));
        weather.pressure = main.getDouble("pressure");
        weather.windSpeed = wind.getDouble("speed");
        weather.windDirection = String.valueOf(wind.getInt("deg"));
        // When the response has no visibility, 10000 is used.
        weather.visibility = json.optInt("visibility", 10000);
        weather.sunrise = sys.getLong("sunrise");
        weather.sunset = sys.getLong("sunset");
        return weather;
    }
}
