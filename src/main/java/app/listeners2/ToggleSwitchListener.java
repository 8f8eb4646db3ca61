package app.listeners2;

import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import common.AppSettings;

public final class ToggleSwitchListener implements ToggleSwitch.a_2 {

    public ToggleSwitchListener() {
    }

    @Override
    public final void a(int index) {
        // Only index 0 sets the flag; any other index clears it.
        AppSettings.getInstance().firstToggleSelected = index == 0;
    }
}
