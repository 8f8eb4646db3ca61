/*
 * The click handler for the high speed alarm switch.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.speedometer.widgets.SpeedLimitView;

/** Turns the high speed alarm on or off; the panel applies it when it closes. */
public final class HighSwitchClickListener implements View.OnClickListener {
    public final SpeedLimitView view;

    public HighSwitchClickListener(SpeedLimitView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The switch's selected state is the on/off flag itself; this click only inverts it and
        // saves nothing.
        view.highSwitch.setSelected(!view.highSwitch.isSelected());
    }
}
