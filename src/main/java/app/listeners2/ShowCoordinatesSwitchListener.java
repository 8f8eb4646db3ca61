/*
 * Copies the coordinates switch state into AppSettings.coordinatesVisible on every change; nothing
 * is saved to storage here.
 */
package app.listeners2;

import android.widget.CompoundButton;

import common.AppSettings;

public final class ShowCoordinatesSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public ShowCoordinatesSwitchListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().coordinatesVisible = isChecked;
    }
}
