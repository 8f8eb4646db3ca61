/*
 * An immutable pair of a camera key and its display label, both fixed at construction.
 */
package whitebalance;

/** A white balance mode: the camera's key and the label shown for it. */
public final class WhiteBalanceItem {
    public final String key;
    public final String label;

    public WhiteBalanceItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
