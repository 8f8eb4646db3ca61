/*
 * Static forwards to four CoordinateFormatter notations. Each takes a value and whether it is a
 * latitude, and the method letter alone selects the notation.
 */
package com.google.android.gms.internal.ads;

import coordformat.CoordinateFormatter;

/** The app's coordinate notations under an R8 name (GPS status coordinates page). */
public final class g9_2 {
    public static String b(double v, boolean isLat) { return CoordinateFormatter.formatDecDegsMicro(v, isLat); }
    public static String d(double v, boolean isLat) { return CoordinateFormatter.formatDecMins(v, isLat); }
    public static String g(double v, boolean isLat) { return CoordinateFormatter.formatDegMinSecs(v, isLat); }
    public static String c(double v, boolean isLat) { return CoordinateFormatter.formatDecMinsSecs(v, isLat); }
}
