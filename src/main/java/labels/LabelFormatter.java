/*
 * Plain concatenation, so the label must end with its own separator, such as ": ".
 */
package labels;

/** Puts a label in front of a value, as in "Date: 03.04.2024". */
public final class LabelFormatter {
    public static String join(String label, String value) {
        return label + value;
    }
}
