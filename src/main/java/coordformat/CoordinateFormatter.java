/*
 * Formats coordinates as text. The per-axis forms drop the sign in favour of a hemisphere letter.
 * They round once, on the whole value in the smallest unit shown, and split it with integer
 * division, so rounding carries into minutes and degrees instead of printing 60. UTM and MGRS are
 * built by the grid classes from both coordinates.
 */
package coordformat;

import java.util.Locale;

import geo.CoordinateValue;
import grid.CoordinateConverter;
import grid.CoordinatePairFormatter;

/**
 * The seven coordinate notations the screens show, by their labels: Dec Degs "38.959390°",
 * Dec Degs Micro "38.959390N", Dec Mins "3857.5634N" / "09515.92898W", Deg Min Secs
 * "38°57'33.804"N", Dec Mins Secs "385733.804N" / "0951555.739W", UTM "15S 303704E 4314710N"
 * and MGRS "15S UD 03704 14710". The per-axis forms take isLatitude, which picks N/S or E/W.
 */
public final class CoordinateFormatter {

    public static String formatDecDegs(double degrees) {
        // The only form that keeps the sign and has no hemisphere letter.
        return String.format(Locale.US, "%.6f°", degrees);
    }

    public static String formatDecDegsMicro(double degrees, boolean isLatitude) {
        // The sign becomes the letter: -95.265 as longitude gives "95.265000W".
        return String.format(Locale.US, "%.6f%c", Math.abs(degrees), hemisphere(degrees, isLatitude));
    }

    public static String formatDecMins(double degrees, boolean isLatitude) {
        // Latitude ddmm.mmmm, longitude dddmm.mmmmm; rounded on the whole value so 59.99999' carries.
        final long unit = isLatitude ? 10000 : 100000;
        // For latitude 38.959390: 38.959390*60*10000 rounds to 23375634, which splits into
        // 23375634/600000 = 38 and 575634/10000 = 57.5634, giving "3857.5634N". For 10.9999999 the
        // total rounds to 6600000, giving "1100.0000N".
        final long total = Math.round(Math.abs(degrees) * 60 * unit);
        return String.format(Locale.US, isLatitude ? "%02d%07.4f%c" : "%03d%08.5f%c",
                total / (60 * unit), (double) (total % (60 * unit)) / unit, hemisphere(degrees, isLatitude));
    }

    public static String formatDegMinSecs(double degrees, boolean isLatitude) {
        // Whole milliseconds of arc: 38.959390 gives 140253804, then 38 degrees, 140253804/60000 %
        // 60 = 57 minutes and 33804/1000 = 33.804 seconds.
        final long ms = Math.round(Math.abs(degrees) * 3600000);
        return String.format(Locale.US, "%d°%02d'%06.3f\"%c",
                ms / 3600000, ms / 60000 % 60, ms % 60000 / 1000.0, hemisphere(degrees, isLatitude));
    }

    public static String formatDecMinsSecs(double degrees, boolean isLatitude) {
        final long ms = Math.round(Math.abs(degrees) * 3600000);
        // Same split as formatDegMinSecs without symbols, with degrees padded to two digits for
        // latitude and three for longitude.
        return String.format(Locale.US, isLatitude ? "%02d%02d%06.3f%c" : "%03d%02d%06.3f%c",
                ms / 3600000, ms / 60000 % 60, ms % 60000 / 1000.0, hemisphere(degrees, isLatitude));
    }

    public static String formatUtm(double latitude, double longitude) {
        return CoordinatePairFormatter.format(CoordinateValue.of(latitude), CoordinateValue.of(longitude)).toString();
    }

    public static String formatMgrs(double latitude, double longitude) {
        return CoordinateConverter.convert(CoordinateValue.of(latitude), CoordinateValue.of(longitude)).text;
    }

    private static char hemisphere(double degrees, boolean isLatitude) {
        // Zero and -0.0 are not below 0, so they get N or E.
        return isLatitude ? (degrees < 0 ? 'S' : 'N') : (degrees < 0 ? 'W' : 'E');
    }
}
