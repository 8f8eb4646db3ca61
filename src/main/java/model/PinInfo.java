/*
 * Persistent record of a saved pin: a name, an address, coordinates and a date. Annotations map
 * each field to a resource key.
 */
package model;

import storage.PersistentRecord;

import app.annotation.ResourceName;
import app.annotation.ResourceField;

@ResourceName(name = "PinInfo")
public final class PinInfo extends PersistentRecord {
    @ResourceField(name = "name")
    public String name;

    @ResourceField(name = "address")
    public String address;

    /**
     * Stored under the short keys lat and lng, not under the Java field names.
     */
    @ResourceField(name = "lat")
    public double latitude;

    @ResourceField(name = "lng")
    public double longitude;

    @ResourceField(name = "date")
    public long date;
}
