/*
 * Converts speeds and distances given in meters per second and meters, and maps a heading to one
 * of eight compass points. It also formats coordinates as degrees-minutes-seconds or as degrees
 * with decimal minutes. Every conversion is static and multiplies by a fixed factor; the instances
 * hold no state.
 */
package app.tools;

import com.google.android.gms.internal.ads.ux1;

import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * Static unit and coordinate helpers.
 */
public class UnitConverter {

    /**
     * Three stateless instances, built once when the class loads.
     */
    public static final UnitConverter primaryInstance;
    public static final UnitConverter secondaryInstance;
    public static final UnitConverter tertiaryInstance;

    static {
        primaryInstance = new UnitConverter();
        secondaryInstance = new UnitConverter();
        tertiaryInstance = new UnitConverter();
    }

    public UnitConverter() {
    }

    /**
     * The int argument is ignored.
     */
    public UnitConverter(int i) {
    }

    public static double metersPerSecondToKmh(double mps) {
        return mps * 3.6;
    }

    public static double metersPerSecondToMph(double mps) {
        // Uses a fixed factor of 2.23, so 10 m/s gives 22.3 mph.
        return mps * 2.23;
    }

    public static double metersToKilometers(double meters) {
        return meters * 0.001;
    }

    public static double metersToMiles(double meters) {
        // 1000 m gives 0.6214 miles.
        return meters * 0.0006214;
    }

    /**
     * Splits the circle into eight sectors of about 45 degrees, each centered on a point and
     * including its upper bound: 22 gives N, 23 gives NE and 339 gives N. Negative input also
     * falls into N, since it is at most 22.
     */
    public static String getCompassDirection(int heading) {
        if (heading > 338 || heading <= 22) return "N";
        else if (heading > 22 && heading <= 68) return "NE";
        else if (heading > 68 && heading <= 113) return "E";
        else if (heading > 113 && heading <= 158) return "SE";
        else if (heading > 158 && heading <= 203) return "S";
        else if (heading > 203 && heading <= 248) return "SW";
        else if (heading > 248 && heading <= 293) return "W";
        else if (heading > 293 && heading <= 338) return "NW";
        else return "";
    }

    /**
     * Works on the absolute value and truncates degrees, then minutes and seconds, to whole
     * numbers. It picks W for negative and E for positive input, while exactly 0 returns a fixed
     * string with no hemisphere letter. The format uses the default locale.
     */
    public static String formatLongitude(double coordinate) {
        if (coordinate == 0) return "00°00'00''";
        double temp = coordinate < 0 ? coordinate * -1 : coordinate;
        int degrees = (int) temp;
        temp = ux1.f(temp, degrees, 60);
        int minutes = (int) temp;
        int seconds = (int) ux1.f(temp, minutes, 60);
        return String.format(coordinate < 0 ? "%d°%d'%d'' W" : "%d°%d'%d'' E", degrees, minutes, seconds);
    }

    /**
     * Follows the same steps as formatLongitude, with S for negative and N for positive latitude.
     */
    public static String formatLatitude(double coordinate) {
        if (coordinate == 0) return "00°00'00''";
        double temp = coordinate < 0 ? coordinate * -1 : coordinate;
        int degrees = (int) temp;
        temp = ux1.f(temp, degrees, 60 );
        int minutes = (int) temp;
        int seconds = (int) ux1.f(temp, minutes, 60 );
        return String.format(coordinate < 0 ? "%d°%d'%d'' S" : "%d°%d'%d'' N", degrees, minutes, seconds);
    }

    public static String formatDegreesMinutes(double coordinate) {
        // The sign is kept on degrees (written before 0 too), and the minute fraction is rounded up
        // to 3 digits in the default locale.
        if (coordinate == 0) return "00°00.00";
        // The int cast truncates toward zero, so -12.5 gives -12 with its sign, while -0.5 gives 0
        // and needs the explicit minus below.
        int degrees = (int) coordinate;
        double minutes = Math.abs(ux1.f(coordinate, degrees, 60));
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(3);
        nf.setRoundingMode(RoundingMode.UP);
        nf.setGroupingUsed(false);
        String min = nf.format(minutes);
        return String.format(coordinate < 0 && degrees == 0 ? "-%d°%s'" : "%d°%s'", degrees, min);
    }

    /**
     * Shifts tags down by two, e.g. 5 gives 3 and 2 gives 0. 1 throws, and values below 1 give
     * negative results.
     */
    public static int toEnumNumber(int n) {
        if (n == 1) { // 1 is an unknown tag
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return n - 2;
    }

}
