/*
 * Every mapping method subtracts one: code 3 gives ordinal 2, code 1 gives 0, and a code of 0
 * gives −1. The array methods return zero-filled arrays of the given length.
 */
package util;

/**
 * The event-code helper that the tools' queues and observers share: an event posted with number n
 * stands for the constant with ordinal n - 1, and a switch map over n constants is an int[n]. The
 * callers use several names for the one rule.
 */
public final class EventCodeMapper {
    public static int ordinal(int code) {
        return code - 1;
    }

    public static int toCode(int code) {
        return code - 1;
    }

    public static int codeOf(int code) {
        return code - 1;
    }

    public static int mapState(int code) {
        return code - 1;
    }

    public static int map(int code) {
        return code - 1;
    }

    public static int mapEventCode(int code) {
        return code - 1;
    }

    /**
     * A negative count throws NegativeArraySizeException.
     */
    public static int[] values(int count) {
        return new int[count];
    }

    public static int[] allocateCodes(int count) {
        return new int[count];
    }
}
