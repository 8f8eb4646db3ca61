package app.weather2;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.ErrorLogger;
import model.WeatherData;

/**
 * The street view tool's weather client: current weather at a position (temperatures in °F, wind
 * in mph, visibility in metres, pressure in mbar, sunrise and sunset), from the weather service
 * whose address is the setting "service.weather".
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
        new AsyncTask<Void, Void, WeatherData>() {
            @Override
            protected WeatherData doInBackground(Void... params) {
                try {
                    URL url = new URL(System.getProperty("service.weather", app.weather.WeatherManager.SERVICE)
                            + "/weather?units=imperial&lat=" + latitude + "&lon=" + longitude);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        in.transferTo(body);
                        return parse(new JSONObject(body.toString("UTF-8")));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(WeatherData weatherData) {
                callback.onResult(weatherData);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static WeatherData parse(JSONObject json) throws Exception {
        JSONObject main = json.getJSONObject("main");
        WeatherData data = new WeatherData();
        data.currentTemp = (int) Math.round(main.getDouble("temp"));
        data.lowTemp = (int) Math.round(main.getDouble("temp_min"));
        data.highTemp = (int) Math.round(main.getDouble("temp_max"));
        data.pressure = (float) main.getDouble("pressure");
        data.windSpeed = json.getJSONObject("wind").getDouble("speed");
        data.visibility = json.getDouble("visibility");
        data.sunrise = json.getJSONObject("sys").getLong("sunrise");
        data.sunset = json.getJSONObject("sys").getLong("sunset");
        return data;
    }
}
