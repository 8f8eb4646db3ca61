/*
 * An immutable angle in decimal degrees, built only through of(); the grid formatters read degrees
 * and do their own conversion.
 */
package geo;

/**
 * A latitude or a longitude in decimal degrees, as the grid formatters (UTM, MGRS) take it.
 */
public final class CoordinateValue {
    public final double degrees;

    private CoordinateValue(double degrees) {
        this.degrees = degrees;
    }

    public static CoordinateValue of(double degrees) {
        return new CoordinateValue(degrees);
    }
}
