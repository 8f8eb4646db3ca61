/*
 * One button moves the trip through states held in the activity's trackingMode and in AppState's
 * startTime and pausedTime. The clock drawn by updateTimeText and the blink runnable on the
 * activity's handler follow those states. Pausing freezes the elapsed time, and resuming rebuilds
 * pausedTime from it.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import app.tools.AppState;

/**
 * The speedometer's start/pause button: starts a trip (trackingMode 1), pauses it (2) and resumes
 * it. A pause keeps the elapsed time in elapsedTimeMillis; resuming adds the time spent paused to
 * AppState.pausedTime, so the trip's elapsed time skips it.
 */
public final class StartClickListener implements View.OnClickListener {
    public final int kind;
    public final SpeedometerMainActivity activity;

    public StartClickListener(int kind, SpeedometerMainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SpeedometerMainActivity a = activity;
        AppState state = AppState.getInstance();
        long now = System.currentTimeMillis();
        // Running: freeze the elapsed time and stop the blinking dot.
        if (a.trackingMode == 1) {
            a.trackingMode = 2;
            // Example: started at 1000 with 200 already paused, pressed at 5000, gives 3800 ms
            // elapsed.
            a.elapsedTimeMillis = now - state.startTime - state.pausedTime;
            a.handler.removeCallbacks(a.blinkRunnable);
            a.startButton.setImageResource(R.drawable.sm_btn_start);
            a.trackingStateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sm_dot_in_active, 0, 0, 0);
            return;
        }
        if (a.trackingMode == 2) {
            // Recomputed so that now − startTime − pausedTime equals the frozen elapsed time
            // again; resuming at 9000 with 3800 elapsed gives a pausedTime of 4200.
            state.pausedTime = now - state.startTime - a.elapsedTimeMillis;
        } else {
            // Any other mode, such as 0 before the first start, begins a new trip from now.
            state.startTime = now;
            state.pausedTime = 0;
        }
        a.trackingMode = 1;
        a.mainFragment.tracking = true;
        a.startButton.setImageResource(R.drawable.sm_btn_pause);
        a.endButton.setVisibility(View.VISIBLE);
        a.trackingStateText.setText(R.string.tracking_on);
        // Removing first keeps a second post from running the blink twice at once.
        a.handler.removeCallbacks(a.blinkRunnable);
        a.handler.post(a.blinkRunnable);
        a.updateTimeText();
    }
}
