/*
 * Holds one list cell's data in public mutable fields with no checks.
 */
package model;

/**
 * One cell of the Map tab's coordinate list: the notation's name, the position in it, and
 * whether it is the picked one.
 */
public final class CoordinateItem {
    public String type;
    public String value;
    /**
     * Defaults to false, so a new cell is not the picked one until this is set.
     */
    public boolean selected;
}
