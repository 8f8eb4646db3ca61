/*
 * Each single request ends in exactly one call to one of the two methods.
 */
package app.weather;

/** Receives the weather client's answers, on the main thread. */
public interface WeatherListener {
    void onWeatherLoaded(WeatherData weather);

    void onFailure();
}
