/*
 * Stores the toggle position in AppSettings.trueNorth: index 0 sets it true and any other index
 * false.
 */
package app.listeners2;

import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import common.AppSettings;

public final class ToggleSwitchListener implements ToggleSwitch.OnChangeListener {

    public ToggleSwitchListener() {
    }

    @Override
    public final void onToggleSwitchChanged(int index) {
        AppSettings.getInstance().trueNorth = index == 0;
    }
}
