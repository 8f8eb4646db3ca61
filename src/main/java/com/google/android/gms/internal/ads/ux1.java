/*
 * Subtracts then scales: f(12.5, 12, 60) gives 30.
 */
package com.google.android.gms.internal.ads;

/** A small arithmetic helper under its R8 name: (a - b) * c, e.g. the minutes in a fraction of a degree. */
public final class ux1 {
    public static double f(double a, double b, double c) {
        return (a - b) * c;
    }
}
