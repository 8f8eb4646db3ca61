/*
 * A scroll listener that reports the high speed picker's value to its SpeedLimitView.
 */
package listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.speedometer.widgets.SpeedLimitView;

/** Takes the high speed picker's centred value once the list comes to rest. */
public final class HighSpeedScrollListener extends RecyclerView.OnScrollListener {
    public final SpeedLimitView view;

    public HighSpeedScrollListener(SpeedLimitView view) {
        this.view = view;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging and settling states are ignored, so the value is read once, when the list
        // stops, and not for every item passed.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            SpeedLimitView.updateHighSpeedFromScroll(view);
        }
    }
}
