/*
 * Copies the weather switch state into AppSettings.showWeather on every change; nothing is saved
 * to storage here.
 */
package app.listeners2;

import android.widget.CompoundButton;

import common.AppSettings;

public final class ShowWeatherSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public ShowWeatherSwitchListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().showWeather = isChecked;
    }
}
