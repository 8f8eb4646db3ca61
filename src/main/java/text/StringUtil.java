/*
 * The builder is not cleared, so its existing text leads the result: a builder holding "a" with
 * "b" and "c" gives "abc".
 */
package text;

/** Appends two strings to a builder and returns the builder's text. */
public final class StringUtil {
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
