/*
 * Integer helper that multiplies, divides with truncation, then adds: 7, 3, 2, 1 gives 11.
 */
package c0;

/** The app's integer helper (an R8-merged class). */
public final class g_2 {
    /** a * b / c + d, in int arithmetic. */
    public static int a(int a, int b, int c, int d) {
        return a * b / c + d;
    }
}
