/*
 * Switches the compass page to true north. The two buttons are selected as a pair, and the
 * AppState flag is saved so later sessions keep it.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import app.tools.AppState;

/** The speedometer compass page's true-north button: the heading adds the fix's declination. */
public final class TrueNorthClickListener implements View.OnClickListener {
    public final int kind;
    public final SpeedometerMainActivity activity;

    public TrueNorthClickListener(int kind, SpeedometerMainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.trueNorthButton.setSelected(true);
        activity.magneticNorthButton.setSelected(false);
        // saveSettings comes after the flag change, so the stored settings hold the new value.
        AppState.getInstance().trueNorthEnabled = true;
        AppState.getInstance().saveSettings();
    }
}
