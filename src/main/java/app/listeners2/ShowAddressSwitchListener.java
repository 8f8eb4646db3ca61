/*
 * Copies the address switch state into AppSettings.addressVisible on every change; nothing is
 * saved to storage here.
 */
package app.listeners2;

import android.widget.CompoundButton;

import common.AppSettings;

public final class ShowAddressSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public ShowAddressSwitchListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().addressVisible = isChecked;
    }
}
