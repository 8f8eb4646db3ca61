/*
 * The constants' ordinals, 0 to 6, follow the order in which the notations are listed.
 */
package app.format;

/**
 * The seven coordinate notations in the order the screens list them, and the small integer
 * conversion that the weather panels (°F to °C) and the gallery grid spacing share.
 */
public enum CoordinateFormat {
    DEC_DEGS, DEC_DEGS_MICRO, DEC_MINS, DEG_MIN_SECS, DEC_MINS_SECS, UTM, MGRS;

    /** (value + offset) * multiplier / divisor in integers: convertLinear(212, -32, 5, 9) is 100. */
    public static int convertLinear(int value, int offset, int multiplier, int divisor) {
        // Integer division truncates: convertLinear(100, -32, 5, 9) is 340 / 9, which gives 37
        // rather than 37.8.
        return (value + offset) * multiplier / divisor;
    }
}
