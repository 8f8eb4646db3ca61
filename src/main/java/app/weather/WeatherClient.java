/*
 * WeatherManager adds every request to this queue, so it must be set before any fetch.
 */
package app.weather;

import com.android.volley.RequestQueue;

/** Holds the app's Volley request queue, which NVApplication starts. */
public final class WeatherClient {
    public static RequestQueue requestQueue;
}
