/*
 * Plain mutable fields; the coordinates default to 0 and the texts to null.
 */
package model;

/** One dropped pin: its position, address and marker title. */
public class PinEntry {
    public double latitude;
    public double longitude;
    public String address;
    public String title;
}
