/*
 * Holds a static int table sized to the number of CoordinateFormat constants.
 */
package app.location;

import app.format.CoordinateFormat;

public final class StatusSwitchMap{
    public static final int[] switchMap = new int[CoordinateFormat.values().length];
}
