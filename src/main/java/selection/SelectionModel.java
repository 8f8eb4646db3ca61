/*
 * selIndex is mutable so the selection can move, while the items list reference is fixed; an index
 * that matches no position marks no row.
 */
package selection;

import java.util.List;

import whitebalance.WhiteBalanceItem;

/** The white balance list and the index of its selected row (-1 for none). */
public final class SelectionModel {
    public int selIndex;
    public final List<WhiteBalanceItem> items;

    public SelectionModel(int selIndex, List<WhiteBalanceItem> items) {
        this.selIndex = selIndex;
        this.items = items;
    }
}
