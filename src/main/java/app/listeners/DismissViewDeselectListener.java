/*
 * Clears the selected state of whichever view it was built with, once the popup is dismissed.
 */
package app.listeners;

import android.view.View;
import android.widget.PopupWindow;

public final class DismissViewDeselectListener implements PopupWindow.OnDismissListener {
    public final View view;

    public DismissViewDeselectListener(View view) {
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        view.setSelected(false);
    }
}
