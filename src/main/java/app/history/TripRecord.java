/*
 * One stored trip. Each ResourceField name equals its field's name, so every column is named as
 * its field, and ResourceName gives the record the name TripRecord.
 */
package app.history;

import app.annotation.ResourceField;
import app.annotation.ResourceName;
import storage.PersistentRecord;

/**
 * A saved speedometer trip. Times are "hh:mm:ss" texts except startTime, endTime and pausedTime
 * (ms); distance is in metres, maxSpeed in m/s, points the route as a flat JSON array of
 * latitude, longitude pairs.
 */
@ResourceName(name = "TripRecord")
public final class TripRecord extends PersistentRecord {
    @ResourceField(name = "date")
    public String date;

    @ResourceField(name = "duration")
    public String duration;

    @ResourceField(name = "startTime")
    public long startTime;

    @ResourceField(name = "endTime")
    public long endTime;

    @ResourceField(name = "pausedTime")
    public long pausedTime;

    @ResourceField(name = "totalTime")
    public String totalTime;

    @ResourceField(name = "stopTime")
    public String stopTime;

    @ResourceField(name = "travelTime")
    public String travelTime;

    @ResourceField(name = "distance")
    public double distance;

    /**
     * Stored in m/s, so a maxSpeed of 10 is 36 km/h.
     */
    @ResourceField(name = "maxSpeed")
    public double maxSpeed;

    /**
     * A route of two fixes is four numbers: the latitude and longitude of the first, then of the
     * second.
     */
    @ResourceField(name = "points")
    public String points;
}
