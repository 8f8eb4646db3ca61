/*
 * Adapts the shared WeatherManager's two-method listener to a one-method callback. A success
 * passes the loaded data through, and a failure becomes a null result, so callers handle both
 * cases in one place.
 */
package app.weather2;

import android.content.Context;

import app.weather.WeatherData;
import app.weather.WeatherListener;
import app.weather.WeatherManager;

/**
 * The street view tool's weather lookups: one request for a place through the app's weather
 * client, answered with the weather or null.
 */
public final class WeatherService {
    public static WeatherService instance;
    public final Context context;

    /** Gets the weather, or null when it could not be had. */
    public interface WeatherCallback {
        void onResult(WeatherData weatherData);
    }

    public WeatherService(Context context) {
        this.context = context;
    }

    public void fetchWeather(double latitude, double longitude, WeatherCallback callback) {
        WeatherManager.getInstance().fetchWeather(latitude, longitude, new WeatherListener() {
            @Override
            public void onWeatherLoaded(WeatherData weather) {
                callback.onResult(weather);
            }

            @Override
            public void onFailure() {
                // Failure carries no detail; callers see only null and must check for it before
                // using the data.
                callback.onResult(null);
            }
        });
    }
}
