/*
 * The click handler for the low speed alarm switch.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.speedometer.widgets.SpeedLimitView;

/** Turns the low speed alarm on or off; the panel applies it when it closes. */
public final class LowSwitchClickListener implements View.OnClickListener {
    public final SpeedLimitView view;

    public LowSwitchClickListener(SpeedLimitView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The switch's selected state is the on/off flag itself; this click only inverts it and
        // saves nothing.
        view.lowSwitch.setSelected(!view.lowSwitch.isSelected());
    }
}
