/*
 * When the popup is dismissed, clears the selected state of the compass activity's options button
 * and restores its unpressed look.
 */
package app.listeners;

import android.widget.PopupWindow;

import com.normerex.smarttools.nova.compass.CompassMainActivity;

public final class DismissDeselectOptionsListener implements PopupWindow.OnDismissListener {
    public final CompassMainActivity activity;

    public DismissDeselectOptionsListener(CompassMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.optionsButton.setSelected(false);
    }
}
