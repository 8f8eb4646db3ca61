package model;

/**
 * Weather at a place: temperatures in °F, wind in mph, visibility in metres, pressure in mbar,
 * sunrise and sunset in seconds since 1970.
 */
public class WeatherData {
    public int currentTemp;
    public int lowTemp;
    public int highTemp;
    public double windSpeed;
    public double visibility;
    public float pressure;
    public long sunrise;
    public long sunset;
}
