/*
 * Copies the date switch state into AppSettings.dateVisible on every change; nothing is saved to
 * storage here.
 */
package app.listeners2;

import android.widget.CompoundButton;

import common.AppSettings;

public final class ShowDateSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public ShowDateSwitchListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().dateVisible = isChecked;
    }
}
