/*
 * An immutable pair of the station's pressure and its distance, set once in the constructor.
 */
package model;

/**
 * The nearest airport's report: its pressure in inHg and its distance from the fix in metres.
 */
public final class StationInfo {
    public final double pressure;
    public final float distance;

    public StationInfo(double pressure, float distance) {
        this.pressure = pressure;
        this.distance = distance;
    }
}
