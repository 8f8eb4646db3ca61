/*
 * A lazily created, process-wide singleton. getInstance makes it on the first call, and its fields
 * stay at false and 0 until something assigns them.
 */
package gpsmap;

/**
 * The GPS locations tool's settings, loaded from the "GPSLocations" preferences at start.
 */
public final class GpsMapSettings {
    public static GpsMapSettings instance;

    public boolean isMetric;
    public int dateFormatType;
    public int timeFormatType;

    public static GpsMapSettings getInstance() {
        if (instance == null) {
            instance = new GpsMapSettings();
        }
        return instance;
    }
}
