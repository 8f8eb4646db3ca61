/*
 * Static forwarders that format a coordinate by handing it to CoordinateFormatter. Pairs such as b
 * and c, g and h, i and j, or d and f reach the same formatter method, so either name gives the
 * same text.
 */
package androidx.appcompat.widget;

import coordformat.CoordinateFormatter;

/**
 * The app's coordinate notations under their R8 names (not an appcompat class); each hands on to
 * coordformat.CoordinateFormatter.
 */
public final class o {
    /**
     * Only a takes no hemisphere flag. The others take isLat to tell latitude from longitude, and
     * u and q take a latitude and longitude pair instead.
     */
    public static String a(double v) { return CoordinateFormatter.formatDecDegs(v); }
    public static String b(double v, boolean isLat) { return CoordinateFormatter.formatDecDegsMicro(v, isLat); }
    public static String c(double v, boolean isLat) { return CoordinateFormatter.formatDecDegsMicro(v, isLat); }
    public static String g(double v, boolean isLat) { return CoordinateFormatter.formatDecMins(v, isLat); }
    public static String h(double v, boolean isLat) { return CoordinateFormatter.formatDecMins(v, isLat); }
    public static String i(double v, boolean isLat) { return CoordinateFormatter.formatDegMinSecs(v, isLat); }
    public static String j(double v, boolean isLat) { return CoordinateFormatter.formatDegMinSecs(v, isLat); }
    public static String d(double v, boolean isLat) { return CoordinateFormatter.formatDecMinsSecs(v, isLat); }
    public static String f(double v, boolean isLat) { return CoordinateFormatter.formatDecMinsSecs(v, isLat); }
    public static String u(double lat, double lng) { return CoordinateFormatter.formatUtm(lat, lng); }
    public static String q(double lat, double lng) { return CoordinateFormatter.formatMgrs(lat, lng); }
}
