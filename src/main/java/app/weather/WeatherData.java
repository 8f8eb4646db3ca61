/*
 * A plain holder that WeatherManager's parser fills. Temperatures are rounded to whole degrees,
 * and windDirection holds the wind's degrees as text, such as "270".
 */
package app.weather;

import java.util.Date;

/**
 * The weather at a place, in the service's imperial units: temperatures in °F, wind in mph,
 * visibility in metres, pressure in hPa (mbar), sunrise and sunset in seconds since 1970.
 */
public final class WeatherData {
    public String city;
    public Date date;
    public String condition;
    public int temp;
    public int low;
    public int high;
    public double windSpeed;
    public String windDirection;
    public int visibility;
    public double pressure;
    public long sunrise;
    public long sunset;
}
