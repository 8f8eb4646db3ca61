/*
 * Builds a bounding-box query URL and sends it through the shared Volley queue.
 */
package com.normerex.smarttools.nova.barometer.observer;

import com.android.volley.toolbox.StringRequest;

import java.util.Locale;

import app.weather.WeatherClient;

/**
 * The airport weather service: the latest reports (METAR, JSON) of the stations within a degree
 * of a position. Its address is the setting service.airport.
 */
public final class BarometerApi {
    public interface Callback {
        void onResponse(String response);

        void onFailure();
    }

    public static void getStations(double lat, double lng, final Callback callback) {
        // The box spans one degree each way, so lat 40 and lng -75 give
        // "39.000000,-76.000000,41.000000,-74.000000". Locale.US keeps dots as decimal marks.
        String url = System.getProperty("service.airport", "https://aviationweather.gov/api/data") + String.format(Locale.US,
                "/metar?format=json&bbox=%.6f,%.6f,%.6f,%.6f", lat - 1, lng - 1, lat + 1, lng + 1);
        // Volley's error details are dropped, and any failure reaches the caller as onFailure.
        WeatherClient.requestQueue.add(new StringRequest(url, callback::onResponse, error -> callback.onFailure()));
    }
}
