/*
 * Switches the speedometer's compass heading from true north to magnetic north and stores the
 * choice in the shared AppState.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import app.tools.AppState;

/** The speedometer compass page's magnetic-north button: the heading is the magnetometer's. */
public final class MagneticNorthClickListener implements View.OnClickListener {
    public final int kind;
    public final SpeedometerMainActivity activity;

    public MagneticNorthClickListener(int kind, SpeedometerMainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The two buttons work as an exclusive pair, so clearing true north before selecting
        // magnetic north leaves exactly one selected.
        activity.trueNorthButton.setSelected(false);
        activity.magneticNorthButton.setSelected(true);
        AppState.getInstance().trueNorthEnabled = false;
        // saveSettings is called straight after the flag changes so the stored settings match it.
        AppState.getInstance().saveSettings();
    }
}
