/*
 * Static forwards to CoordinateFormatter, one per notation. e takes no hemisphere flag, and l
 * takes latitude and longitude together and returns one UTM text; the others take a value and
 * whether it is a latitude.
 */
package com.google.android.gms.internal.ads;

import coordformat.CoordinateFormatter;

/** The app's coordinate notations under an R8 name (compass pin detail), by the screen's row order. */
public final class br0 {
    public static String e(double v) { return CoordinateFormatter.formatDecDegs(v); }
    public static String g(double v, boolean isLat) { return CoordinateFormatter.formatDecDegsMicro(v, isLat); }
    public static String i(double v, boolean isLat) { return CoordinateFormatter.formatDecMins(v, isLat); }
    public static String j(double v, boolean isLat) { return CoordinateFormatter.formatDegMinSecs(v, isLat); }
    public static String h(double v, boolean isLat) { return CoordinateFormatter.formatDecMinsSecs(v, isLat); }
    public static String l(double lat, double lng) { return CoordinateFormatter.formatUtm(lat, lng); }
}
