/*
 * A mutable holder; pins starts as an empty list, so a new result has no pins rather than null.
 */
package model;

import java.util.ArrayList;

/** A saved street view location: its pins, address, optional name and when it was saved. */
public class NavigationResult {
    public String name;
    public String address;
    public long timestamp;
    public ArrayList<PinEntry> pins = new ArrayList<>();
}
