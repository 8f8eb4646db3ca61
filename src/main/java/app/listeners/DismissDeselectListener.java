/*
 * When the popup closes, clears the compass activity's menu button selection so the button stops
 * looking pressed.
 */
package app.listeners;

import android.widget.PopupWindow;

import com.normerex.smarttools.nova.compass.CompassMainActivity;

public final class DismissDeselectListener implements PopupWindow.OnDismissListener {
    public final CompassMainActivity activity;

    public DismissDeselectListener(CompassMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.menuButton.setSelected(false);
    }
}
