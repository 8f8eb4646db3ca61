/*
 * Handles a tap on the white balance list. It records the tapped row as the selection and empties
 * the container that holds the list. It then passes the tapped item to the dialog's callback, if
 * one is set.
 */
package whitebalance;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import selection.SelectionModel;

/** A tap selects the mode, closes the list and hands the mode to the dialog's callback. */
public final class WhiteBalanceClickListener implements AdapterView.OnItemClickListener {
    public final WhiteBalanceDialog dialog;
    public final SelectionModel model;
    public final RelativeLayout container;

    public WhiteBalanceClickListener(WhiteBalanceDialog dialog, SelectionModel model, RelativeLayout container) {
        this.dialog = dialog;
        this.model = model;
        this.container = container;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position indexes model.items below, so the adapter's rows must be in the order
        // of the model's items.
        model.selIndex = position;
        container.removeAllViews();
        // With no callback, a tap still selects the row and closes the list, but no mode is
        // applied.
        if (dialog.selectionCallback != null) {
            dialog.selectionCallback.onSelected(model.items.get(position));
        }
    }
}
