/*
 * Holds the callback that a list tap calls with the chosen mode; the field stays null until
 * assigned.
 */
package whitebalance;

/** The white balance list under its icon; selectionCallback applies the picked mode. */
public final class WhiteBalanceDialog {
    public Callback selectionCallback;

    public interface Callback {
        void onSelected(WhiteBalanceItem item);
    }
}
